package com.lorlevio.mesmerizeinfra.communicator;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.type.TypeReference;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Static HTTP helpers. Each call builds its own RestTemplate and request factory, so no client
 * state carries over between calls.
 */
public class MesmerizeCommunicator
{
    // Set up the ssl settings
    static
    {
        // Set up key manager factory to use our key store
        final String keystoreType = "JKS";
        final InputStream keystoreLocation = null; // Path to key store
        final char[] keystorePassword = null; // keyStore Password
        final char[] keyPassword = null; // key Password

        // If any step fails, the exception is ignored and class loading continues with the default
        // SSLContext unchanged.
        try
        {
            final KeyStore keystore = KeyStore.getInstance(keystoreType);
            // Given a null stream, KeyStore.load creates an empty key store.
            keystore.load(keystoreLocation, keystorePassword);
            final KeyManagerFactory kmfactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmfactory.init(keystore, keyPassword);

            // Set up trust manager factory to use our trust store
            final InputStream truststoreLocation = null; // Path to trust store
            final char[] truststorePassword = null;
            final String truststoreType = "JKS";
            final KeyStore truststore = KeyStore.getInstance(truststoreType);
            truststore.load(truststoreLocation, truststorePassword);
            final TrustManagerFactory tmfactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

            final KeyManager[] keymanagers = kmfactory.getKeyManagers();
            final TrustManager[] trustmanagers = tmfactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keymanagers, trustmanagers, new SecureRandom());
            // This replaces the process-wide default, which affects every TLS connection that uses
            // SSLContext.getDefault().
            SSLContext.setDefault(sslContext);
        }
        catch (final Exception e)
        {
        }
    }

    /**
     * Synchronized on the class, so only one postAndGetResponse runs at a time. The other methods
     * are not serialized by it.
     */
    public static synchronized <T> T postAndGetResponse(final String url, final Object requestBody, final TypeReference<T> typeReference)
            throws MesmerizeCommunicationException
    {
        try
        {
            final String responseJson = getResponseJsonAfterPost(url, requestBody);
            return (T) JsonConverter.getObjectFromJson(responseJson, typeReference);
        }
        catch (final Exception e)
        {
            // Every failure, whether network, HTTP status or JSON parsing, surfaces as
            // MesmerizeCommunicationException with the original as cause.
            throw new MesmerizeCommunicationException(e.getMessage(), e);
        }
    }

    /**
     * The body sent is the string from EncryptionUtils.getEncryptedString for the wrapped JSON.
     * The response is still parsed as plain wrapped JSON.
     */
    public static <T> T postEncryptedJsonAndGetResponse(final String url, final Object requestBody, final TypeReference<T> typeReference) throws MesmerizeCommunicationException
    {
        try
        {
            // Get the JSON for request object
            String encryptedJson = JsonConverter.getJsonForObject(requestBody);

            // Encrypt the JSON
            encryptedJson = EncryptionUtils.getEncryptedString(encryptedJson);

            // Post the JSON to url and get the response
            final String responseJson = getResponseJsonAfterPost(url, encryptedJson);

            // Return the object created by the JSON response
            return (T) JsonConverter.getObjectFromJson(responseJson, typeReference);
        }
        catch (final Exception e)
        {
            throw new MesmerizeCommunicationException(e.getMessage(), e);
        }
    }

    /**
     * The response body is returned as raw text, and parsing is left to the caller.
     */
    private static String getResponseJsonAfterPost(final String url, final Object requestBody)
    {
        // Rest Template Initiation
        final RestTemplate restTemplate = new RestTemplate();

        // Http Requests Timeout
        final HttpComponentsClientHttpRequestFactory httpComponentsClientHttpRequestFactory = new HttpComponentsClientHttpRequestFactory();
        httpComponentsClientHttpRequestFactory.setConnectTimeout(60000); // 60 secs
        httpComponentsClientHttpRequestFactory.setReadTimeout(120000); // 2 mins

        final ObjectMapper serializationMapper = new ObjectMapper();
        final SerializationConfig serializationConfig = serializationMapper.getSerializationConfig();
        // Request objects are wrapped in their root name with sorted properties. This mapper sets
        // no date format.
        serializationConfig.set(SerializationConfig.Feature.WRAP_ROOT_VALUE, true);
        serializationConfig.set(SerializationConfig.Feature.SORT_PROPERTIES_ALPHABETICALLY, true);
        serializationMapper.setSerializationConfig(serializationConfig);
        final MappingJacksonHttpMessageConverter jacksonHttpMessageConverter = new MappingJacksonHttpMessageConverter();
        jacksonHttpMessageConverter.setObjectMapper(serializationMapper);
        // RestTemplate tries converters in list order. These two are appended after its defaults,
        // so any default converter that can write the body is chosen first.
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
        restTemplate.getMessageConverters().add(jacksonHttpMessageConverter);
        restTemplate.setRequestFactory(httpComponentsClientHttpRequestFactory);

        // Post the request body to URL
        return restTemplate.postForObject(url, requestBody, String.class);
    }

    public static <T> T pullGetResponse(final String url, final Class<T> clazz)
    {
        // Rest Template Initiation
        final RestTemplate restTemplate = new RestTemplate();

        // Http Requests Timeout
        final HttpComponentsClientHttpRequestFactory httpComponentsClientHttpRequestFactory = new HttpComponentsClientHttpRequestFactory();
        httpComponentsClientHttpRequestFactory.setConnectTimeout(60000); // 60 secs
        httpComponentsClientHttpRequestFactory.setReadTimeout(120000); // 2 mins

        // Byte responses get a raw byte converter. Any other class is read by a Jackson converter
        // with a default mapper, so no root unwrapping or date format applies.
        if (clazz == byte.class || clazz == byte[].class)
        {
            restTemplate.getMessageConverters().add(new ByteArrayHttpMessageConverter());
        }
        else
        {
            restTemplate.getMessageConverters().add(new MappingJacksonHttpMessageConverter());
        }

        restTemplate.setRequestFactory(httpComponentsClientHttpRequestFactory);

        // Get the response from URL
        return restTemplate.getForObject(url, clazz);
    }

    /**
     * Upload a file to the server using multi-part encoding.
     *
     * @param url               - url of the server to post the file to.
     * @param fileParameterName - name of the file parameter on the server.
     * @param filePath          - full path to the file to upload.
     * @param params            - additional parameters to send.
     * @param typeReference     - type of the expected response
     * @return the response converted to the expected type
     * @throws MesmerizeCommunicationException
     */
    public static <T> T uploadFile(final String url, final String fileParameterName, final String filePath, final Map<String, Object> params,
            final TypeReference<T> typeReference) throws MesmerizeCommunicationException
    {
        try
        {
            final MultiValueMap<String, Object> parts = new LinkedMultiValueMap<String, Object>();
            // FileSystemResource does not check the path, so a missing file fails only when the
            // request is sent.
            parts.add(fileParameterName, new FileSystemResource(filePath));

            // With a null params map, only the file part is sent.
            if (params != null)
            {
                for (final Map.Entry<String, Object> entry : params.entrySet())
                {
                    final String paramName = entry.getKey();
                    // Non-null values are sent as their String.valueOf text, and null values are
                    // added as null.
                    parts.add(paramName, entry.getValue() == null ? null : String.valueOf(entry.getValue()));
                }
            }

            // Post the parts to URL and get the response
            final String responseJson = getResponseJsonAfterPost(url, parts);

            // Return the object created by the JSON response
            return (T) JsonConverter.getObjectFromJson(responseJson, typeReference);
        }
        catch (final Exception e)
        {
            throw new MesmerizeCommunicationException(e.getMessage(), e);
        }
    }

}
