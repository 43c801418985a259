// Stand-in for Cloud Firestore (not served by any registry here): set() stores a Map, or a POJO
// through its getters (named by @PropertyName, without @Exclude ones), as <root>/firestore/<path>.json.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DocumentReference {

    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(path + "/" + collectionPath);
    }

    /**
     * Already complete on return, or failed on a write error, whereas Firestore's task completes
     * only once the backend acknowledges the write.
     */
    public Task<Void> set(Object data) {
        File file = new File(FirebaseFirestore.rootDir(), "firestore/" + path + ".json");
        try {
            file.getParentFile().mkdirs();
            try (Writer writer = new FileWriter(file)) {
                new GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(toValue(data), writer);
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private static Object toValue(Object value) throws Exception {
        // Dates pass to Gson unchanged, whereas Firestore stores them as timestamps.
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Date) return value;
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) map.put(String.valueOf(entry.getKey()), toValue(entry.getValue()));
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) list.add(toValue(item));
            return list;
        }
        Map<String, Object> map = new TreeMap<>();
        for (Method method : value.getClass().getMethods()) {
            String name = method.getName();
            if (method.getParameterCount() != 0 || Modifier.isStatic(method.getModifiers()) || method.getDeclaringClass() == Object.class
                    || method.isAnnotationPresent(Exclude.class)) continue;
            String key;
            if (name.startsWith("get") && name.length() > 3) key = name.substring(3);
            else if (name.startsWith("is") && name.length() > 2 && method.getReturnType() == boolean.class) key = name.substring(2);
            else continue;
            PropertyName propertyName = method.getAnnotation(PropertyName.class);
            // Only the first letter is lowercased, so getURL gives uRL, whereas Firestore
            // lowercases the whole leading run of capitals and gives url.
            key = propertyName != null ? propertyName.value() : Character.toLowerCase(key.charAt(0)) + key.substring(1);
            map.put(key, toValue(method.invoke(value)));
        }
        return map;
    }
}
