package com.garrafen.support.jdplay.api.data.resource;

/**
 * A song at the last level of the music resource tree. It is sent back to the speaker as it came
 * (fastjson) when the user plays it.
 */
public class EglSong {
    private String id;
    private String name;
    private String imgPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
