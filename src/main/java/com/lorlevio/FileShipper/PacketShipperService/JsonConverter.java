/*
 * Converts objects to and from JSON with Jackson 1.x, building a fresh ObjectMapper on each call.
 * Serialization sorts properties alphabetically. The prefixed variant also wraps the value in an
 * object keyed by its root name, and deserialization expects that wrapping and strips it, so
 * toJsonWithBang output and fromJson input have the same shape.
 */
package com.lorlevio.FileShipper.PacketShipperService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.type.TypeReference;

public class JsonConverter {

	private JsonConverter() {

	}

	public static <T> String toJsonWithBang(T entity) {
		return toJsonQuietlyWithPrefex(entity);
	}
	
	public static String toJsonQuietly(Object object) {

		ObjectMapper mapper = new ObjectMapper();
		SerializationConfig config = mapper.getSerializationConfig();
		config.set(SerializationConfig.Feature.SORT_PROPERTIES_ALPHABETICALLY, true);
		mapper.setSerializationConfig(config);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			mapper.writeValue(os, object);
		} catch (IOException e) {
			// IO failures become unchecked exceptions, so callers need no try block, yet a failed
			// conversion still propagates.
			throw new RuntimeException("Cannot convert object [" + object + "] to JSON string", e);
		}

		return os.toString();
	}

	public static String toJsonQuietlyWithPrefex(Object object) {

		ObjectMapper mapper = new ObjectMapper();
		SerializationConfig config = mapper.getSerializationConfig();
		// The root name is the simple class name unless an annotation sets another, so an
		// unannotated Response is written as {"Response":{...}}.
		config.set(SerializationConfig.Feature.WRAP_ROOT_VALUE, true);
		config.set(SerializationConfig.Feature.SORT_PROPERTIES_ALPHABETICALLY, true);
		mapper.setSerializationConfig(config);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			mapper.writeValue(os, object);
		} catch (IOException e) {
			throw new RuntimeException("Cannot convert object [" + object + "] to JSON string", e);
		}

		return os.toString();
	}

	public static <T> Object fromJson(String json, TypeReference<T> typeRef) {

		ObjectMapper mapper = getObjectMapperForDeserialization();
		Object o = null;
		try {
			// Any parse or mapping failure is swallowed and null returned, so null means either
			// bad input or a JSON null.
			o= mapper.readValue(json, typeRef);
		} catch (IOException e) {

		}

		return o;
	}

	private static ObjectMapper getObjectMapperForDeserialization() {

		ObjectMapper mapper = new ObjectMapper();
		DeserializationConfig config = mapper.getDeserializationConfig();
		config.set(DeserializationConfig.Feature.UNWRAP_ROOT_VALUE, true);
		// Empty-string values for object-typed properties are read as null instead of failing.
		config.set(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
		mapper.setDeserializationConfig(config);
		return mapper;

	}

}
