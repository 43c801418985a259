/*
 * Wraps a single creation Date that can be replaced through its setter; FirCollectionPhotoset
 * stores the wrapper under its "date" key.
 */
package uk.obdadex.booster.core.Helper.Firebase.Models;

import java.util.Date;

public class FirDateModel {

    private Date date_create;

    public FirDateModel(Date date_create) {
        this.date_create = date_create;
    }

    public Date getDate_create() {
        return date_create;
    }

    public void setDate_create(Date date_create) {
        this.date_create = date_create;
    }
}
