// Stand-in for the speech evaluation engine's ResultBody (com.constraint), which no registry
// serves: what a session reports, a code (0 for a result) and its message (the result's JSON text
// or an error's description).
package com.constraint;

public class ResultBody {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
