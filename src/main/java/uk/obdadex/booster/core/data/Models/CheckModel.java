package uk.obdadex.booster.core.data.Models;

import java.io.Serializable;

/**
 * Selection state of a list entry: whether it is checked and its number in the selection order.
 */
public class CheckModel implements Serializable {
    private boolean check;
    private int value;

    public CheckModel(boolean check, int value) {
        this.check = check;
        this.value = value;
    }

    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
