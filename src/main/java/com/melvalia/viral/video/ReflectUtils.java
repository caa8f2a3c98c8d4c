/*
 * Converts between objects and maps by reflection over public fields, and turns JSON objects and
 * arrays into nested HashMaps and ArrayLists. A field's map key is its name, or the value of its
 * RemoteName annotation when present. copyInto fills an object from a map, while toMap and
 * toFieldMap read an object into a map; all three use cachedFields, which keeps the public field
 * list for each class in a shared concurrent map.
 */
package com.melvalia.viral.video;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReflectUtils {
    private static Map<Class, List<Field>> fieldCache = new ConcurrentHashMap();

    public static void copyInto(Object target, Map map) {
        if (map != null) {
            // A Map target simply takes all entries.
            if (target instanceof Map) {
                ((Map) target).putAll(map);
            } else {
            	// Each field is handled in its own try, so a failed conversion or set skips only
            	// that field; keys missing from the map leave the field untouched.
            	for (Field field : cachedFields(target.getClass())) {
                    try {
                    	String name = field.getName();
                    	RemoteName remoteName = field.getAnnotation(RemoteName.class);
                    	if (remoteName != null) {
                    		name = remoteName.value();
                    	}
                        if (map.containsKey(name)) {
                            Object value = map.get(name);
                            Class type = field.getType();
                            if (type != null && type.isEnum() && value != null) {
                                // Enum fields take the constant whose name matches the value's
                                // text, e.g. "HOT" for a constant HOT; an unknown name throws and
                                // the field is skipped.
                                value = Enum.valueOf(type, value.toString());
                            }
                            
                            // converted Date type, mapped value is long
                            if (type != null && "java.util.Date".equals(type.getName()) && value instanceof Long) {
                                value = new Date(NumberParser.parseLong(String.valueOf(value)));
                            }

                            if (value != null && type != null) {
                            	// Only primitive float and double fields are converted, via the
                            	// value's text, e.g. Integer 3 into a double gives 3.0 and "abc"
                            	// gives 0.0. Other types are set as is, so a Long into an int
                            	// field fails and is skipped.
                            	if (type.isAssignableFrom(float.class)) {
                            		value = NumberParser.parseFloat(value.toString());
                            	} else if (type.isAssignableFrom(double.class)) {
                            		value = NumberParser.parseDouble(value.toString());
                            	}
                            }
                            
                            field.set(target, value);
                        }
                    } catch (Exception ex) {
                    }
                }
            }

        }
    }

    public static Map toMap(Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof JSONObject) {
            try {
                return jsonToMap((JSONObject) obj);
            } catch (JSONException e) {
                Logger.logError(e);
                return new HashMap();
            }
        } else {
            HashMap resultMap = new HashMap();
            for (Field field : cachedFields(obj.getClass())) {
                try {
                    Object value = field.get(obj);
                    Class type = field.getType();
                    // Enum values are stored by their text; a null enum throws here and that field
                    // is left out.
                    if (type != null && type.isEnum()) {
                        value = value.toString();
                    }

                    RemoteName remoteName = field.getAnnotation(RemoteName.class);
                    resultMap.put(remoteName != null ? remoteName.value() : field.getName(), value);
                } catch (Exception ex) {
                }
            }

            return resultMap;
        }
    }

    public static Map toFieldMap(Object obj) {
        if (obj == null) {
            return null;
        } else {
            HashMap resultMap = new HashMap();
            for (Field field : cachedFields(obj.getClass())) {
                try {
                    Object value = field.get(obj);
                    Class type = field.getType();
                    if (type != null && type.isEnum()) {
                        value = value.toString();
                    }
                    
                    RemoteName remoteName = field.getAnnotation(RemoteName.class);
                    resultMap.put(remoteName != null ? remoteName.value() : field.getName(), value);
                } catch (Exception ex) {
                }
            }

            return resultMap;
        }
    }

    /**
     * Invalid JSON text throws JSONException to the caller.
     */
    public static Map<String, Object> parseMap(String data) throws JSONException {
        return jsonToMap(new JSONObject(data));
    }

    public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        HashMap retMap = new HashMap();
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            retMap.put(key, unwrapJson(json.get(key)));
        }

        return retMap;
    }

    public static List jsonToList(JSONArray array) throws JSONException {
        ArrayList retList = new ArrayList();
        for (int i = 0; i < array.length(); ++i) {
            retList.add(unwrapJson(array.get(i)));
        }

        return retList;
    }

    /**
     * getFields returns public fields, including inherited and static ones. Two threads that miss
     * the cache at once both build the same list, and the later put wins.
     */
    public static List<Field> cachedFields(Class cls) {
        List cachedFields = fieldCache.get(cls);
        if (cachedFields == null) {
            cachedFields = new ArrayList();
            for (Field field : cls.getFields()) {
                if (field != null) {
                    cachedFields.add(field);
                }
            }

            fieldCache.put(cls, cachedFields);
        }

        return cachedFields;
    }

    /**
     * Each video becomes its field map, and the list is serialized as JSON array text.
     */
    public static String toJsonArray(List<Video> items) {
        ArrayList arr = new ArrayList();
        for (Video video : items) {
            arr.add(toFieldMap(video));
        }

        JSONArray jsonArray = new JSONArray(arr);
        return jsonArray.toString();
    }

    public static String stringOrEmpty(Object string) {
        return string == null ? "" : string.toString();
    }

    /**
     * JSONObject.NULL becomes null, and nested objects and arrays are converted recursively, e.g.
     * {"a":[1,{"b":null}]} becomes a map whose a is a list holding 1 and a map of b to null; other
     * values pass through.
     */
    private static Object unwrapJson(Object value) throws JSONException {
        if (JSONObject.NULL.equals(value)) {
            value = null;
        } else if (value instanceof JSONObject) {
            value = toMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            value = jsonToList((JSONArray) value);
        }
        return value;
    }
}
