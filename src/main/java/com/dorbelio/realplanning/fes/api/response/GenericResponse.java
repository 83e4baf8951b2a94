package com.dorbelio.realplanning.fes.api.response;

/**
 * The API's answer to every call: a code and a message. The other responses add their payload.
 */
public class GenericResponse {

    private Integer code;
    private String message;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

}
