package valledor.framework;

import android.util.Log;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonBuilder {
	/** Tag used for logging. */
	private String logTag = "CrashLogReport";
	/** Field names left out when filling a JSON object. */
	List<String> ignoredKeys;
	/** Values to be written, by key. */
	HashMap<String, Object> values;

	
	public JsonBuilder(){
		this.ignoredKeys = new ArrayList<String>();
		this.values = new HashMap<String, Object>();
	}
	
	
	/**
	 * Adds a value unless the key is already present.
	 * @param key
	 * @param value
	 * @return JsonBuilder
	 */
	public final JsonBuilder putValue(String key, Object value) {
		// The first value for a key wins, and later puts with the same key are ignored.
		if (!this.values.containsKey(key)) {
			this.values.put(key, value);
		}
		return this;
	}
	
	
	/**
	 * Builds the JSON string from the collected values.
	 * @return String
	 * @throws Exception
	 */
    public final String toJson() throws Exception {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, Object> entry : this.values.entrySet()) {
            jsonObject.put(entry.getKey(), toJsonObject(entry.getValue()));
            // Arrays become a JSONArray with one object per element. Other values become one
            // object built from their fields.
            if (entry.getValue() instanceof Object[]) {
            	Object[] values = (Object[]) entry.getValue();
            	JSONArray jsonArray = new JSONArray();
            	for(int i = 0; i < values.length; i++){
            		jsonArray.put(toJsonObject(values[i]));
            	}
            	jsonObject.put(entry.getKey(), jsonArray);
            }else{
            	jsonObject.put(entry.getKey(), toJsonObject(entry.getValue()));
            }
            
        }
        // The ignore list applies to a single build only.
        this.ignoredKeys.clear();
        return jsonObject.toString();
    }
    
    
    /**
     * Method fillJsonObject.
     * This method fills the jsonObject with the fields of the object.
     * @param jsonObject
     * @param anyObj
     * @throws Exception
     */
    private void fillJsonObject(JSONObject jsonObject, Object anyObj) throws Exception {
        Field[] fields = anyObj.getClass().getDeclaredFields();
        // The last field in the returned array is not written.
        int size = fields.length - 1;
        Log.e(logTag, "size: " + size);
        for(int i=0;i<size;i++){
        	 Field f = fields[i];
        	 // getDeclaredFields includes private fields, which cannot be read without this.
        	 // Inherited fields are not included.
        	 f.setAccessible(true);
        	 Object value = f.get(anyObj);
        	 String valuestr = "";
        	 Log.e(logTag, "i = "+ i + " ------>:"+value);
        	 if(value != null){
        		 // Every written field must hold a String or null, and null is written as an empty
        		 // string. Any other type throws ClassCastException.
        		 valuestr = (String)value;
        	 }
        	 String key = f.getName();
        	 Log.e(logTag, " fillJsonObject "+ key + " value --> "+ valuestr);
        	 // The ignore check uses the Java field name, before any Label rename. For example,
        	 // field msg with Label name message is skipped only if msg is ignored.
        	 if(!ignoredKeys.contains(key)){
        		 Annotation annotation = f.getAnnotation(CrashHandler.Label.class);
        		 if(annotation != null){
        			 CrashHandler.Label label = (CrashHandler.Label) annotation;
        			 key = label.name();
        		 }
        		 jsonObject.put(key, valuestr);
        	 }
        }
    }
    
    
    /**
     * Method toJsonObject.
     * This method transforms the object into the JSONObject.
     * @param anyObj
     * @return JSONObject
     * @throws Exception
     */
    public final JSONObject toJsonObject(Object anyObj) throws Exception {
        JSONObject jsonObject = new JSONObject();
        fillJsonObject(jsonObject, anyObj);
        return jsonObject;
    }
}
