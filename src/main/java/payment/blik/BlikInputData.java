/*
 * Mutable holder for the entered BLIK code, which starts as an empty string rather than null.
 */
package payment.blik;

import base.ComponentInput;

/**
 * Data about the blik code.
 */
public class BlikInputData implements ComponentInput {

    private String code = "";

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
