/*
 * Holds three grade strings: grade_user, grade_master and grade_ml. The constructor sets all three
 * together, and each can be changed alone through its setter. FirCollectionPhotoset puts this
 * object, not its separate strings, under its "grade" key.
 */
package uk.obdadex.booster.core.Helper.Firebase.Models;

public class FirGradeModel {

    private String grade_user;
    private String grade_master;
    private String grade_ml;

    /**
     * Does no checking, so any of the three grades may be null or empty.
     */
    public FirGradeModel(String grade_user, String grade_master, String grade_ml) {
        this.grade_user = grade_user;
        this.grade_master = grade_master;
        this.grade_ml = grade_ml;
    }

    public String getGrade_user() {
        return grade_user;
    }

    public void setGrade_user(String grade_user) {
        this.grade_user = grade_user;
    }

    public String getGrade_master() {
        return grade_master;
    }

    public void setGrade_master(String grade_master) {
        this.grade_master = grade_master;
    }

    public String getGrade_ml() {
        return grade_ml;
    }

    public void setGrade_ml(String grade_ml) {
        this.grade_ml = grade_ml;
    }
}
