/*
 * One program of GetProgramsList: its names and descriptions in English and Arabic, an image path
 * and the track it belongs to. The fields keep the JSON key names, so Gson fills them without
 * annotations and renaming a field stops it being filled.
 */
package ac.transportation.jett.models;

import java.io.Serializable;

public class ProgramsList implements Serializable {

    private String program_name_en;
    private String program_name_ar;
    private String description_en;
    private String description_ar;
    private String image_path;
    private String track_id;

    public String getProgram_name_en() {
        return program_name_en;
    }

    public String getProgram_name_ar() {
        return program_name_ar;
    }

    public String getDescription_en() {
        return description_en;
    }

    public String getDescription_ar() {
        return description_ar;
    }

    public String getImage_path() {
        return image_path;
    }

    public String getTrack_id() {
        return track_id;
    }
}
