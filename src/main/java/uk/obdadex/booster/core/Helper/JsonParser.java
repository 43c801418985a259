package uk.obdadex.booster.core.Helper;

import com.google.gson.Gson;

import uk.obdadex.booster.core.data.Models.JSONPhotoData;

/**
 * Converts JSONPhotoData to and from JSON with one reused Gson instance.
 */
public class JsonParser {

    private Gson gson;

    public JsonParser(){
        this.gson = new Gson();
    }

    //Метод, преобразовывающий JSONPhotoData объект в json
    public String parseJson(JSONPhotoData data){
        return gson.toJson(data);
    }


    //Метод, преобразовывающий json в JSONPhotoData объект
    public JSONPhotoData unparseJson(String jsonData){
        // Gson returns null for empty input, such as readJson's failure result.
        return gson.fromJson(jsonData, JSONPhotoData.class);
    }

}
