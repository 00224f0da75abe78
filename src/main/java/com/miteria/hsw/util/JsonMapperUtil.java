/*
 * Static wrappers over one shared Jackson ObjectMapper that turn objects into JSON strings and
 * back, passing any IOException on to the caller.
 */
package com.miteria.hsw.util;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;

public class JsonMapperUtil {

    private static final ObjectMapper mapper = new ObjectMapper();

    public static String serializeObjectToJson(Object object) throws IOException {
        return mapper.writeValueAsString(object);
    }

    public static <T> T mapJsonToObject(String json, Class<T> clazz) throws IOException {
        return mapper.readValue(json, clazz);
    }
}
