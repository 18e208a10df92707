package org.dorvavik.reporting.JIRA;

import java.util.HashMap;

/**
 * Decoder for simple JSON object strings with one depth level and simple value
 * pairs. Ex: {"someKey": "someValue"}
 * 
 */
abstract class BasicJSONStringDecoder {

    /**
     * Each comma-separated piece is split at its last colon, and quotes and braces are removed but
     * spaces kept. For example, {"id": "10"} gives key "id" and value " 10". A piece without a
     * colon throws, and the pairs read so far are returned.
     */
    public static HashMap<String, String> getSimplePropertiesFromJSONObjectString(String JSONObjectString) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        String[] values = JSONObjectString.split(",");
        try {
            for (String value : values) {
                // get the property name and value
                String propertyKey = value.substring(0, value.lastIndexOf(":")).replaceAll("[\"{}]", "");
                String propertyValue = value.substring(value.lastIndexOf(":") + 1).replaceAll("[\"{}]", "");

                // put the key, value pair to the HashMap
                hashMap.put(propertyKey, propertyValue);

                System.out.println("@ " + propertyKey + ": " + propertyValue);
            }

            return hashMap;
        } catch (Throwable t) {
        }
        return hashMap;
    }

}
