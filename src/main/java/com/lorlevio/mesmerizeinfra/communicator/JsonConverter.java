/*
 * Converts between objects and JSON strings with Jackson mappers built fresh on each call, both
 * using the same dd/MM/yyyy HH:mm:ss date pattern. Serialization wraps the object in a single root
 * key and sorts properties alphabetically. Deserialization expects and removes that same root
 * wrapper, so output of getJsonForObject can be read back through getObjectFromJson.
 */
package com.lorlevio.mesmerizeinfra.communicator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.type.TypeReference;

public class JsonConverter
{
	private static final String DATE_FORMAT_STRING = "dd/MM/yyyy HH:mm:ss";

	public static Object getObjectFromJson(final String jsonString, final TypeReference typeReference) throws JsonMappingException, JsonParseException, IOException
	{
		final ObjectMapper deserializationMapper = new ObjectMapper();
		final DeserializationConfig deserializationConfig = deserializationMapper.getDeserializationConfig();
		deserializationConfig.set(DeserializationConfig.Feature.UNWRAP_ROOT_VALUE, true);
		// Lets an empty JSON string stand for a null object instead of failing.
		deserializationConfig.set(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
		// Each call gets its own SimpleDateFormat, which is not thread-safe, so concurrent
		// conversions share no formatter.
		deserializationConfig.setDateFormat(new SimpleDateFormat(DATE_FORMAT_STRING));
		deserializationMapper.setDeserializationConfig(deserializationConfig);
		return deserializationMapper.readValue(jsonString, typeReference);
	}

	public static String getJsonForObject(final Object object)
	{
		// Json Conversion Utility
		final ObjectMapper mapper = new ObjectMapper();
		final SerializationConfig serializationConfig = mapper.getSerializationConfig();
		serializationConfig.set(SerializationConfig.Feature.WRAP_ROOT_VALUE, true);
		serializationConfig.setDateFormat(new SimpleDateFormat(DATE_FORMAT_STRING));
		serializationConfig.set(SerializationConfig.Feature.SORT_PROPERTIES_ALPHABETICALLY, true);
		mapper.setSerializationConfig(serializationConfig);
		final ByteArrayOutputStream os = new ByteArrayOutputStream();
		try
		{
			mapper.writeValue(os, object);
		}
		catch (final IOException e)
		{
			// IOException is rethrown unchecked, so callers see no checked exception from
			// serialization.
			throw new RuntimeException("Cannot convert object [" + object + "] to JSON string", e);
		}

		// The mapper writes UTF-8, so the bytes are decoded as UTF-8 whatever the platform default.
		return new String(os.toByteArray(), Charset.forName("UTF-8"));
	}
}
