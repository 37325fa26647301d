package com.syledor.tapatalkpro.net;

/**
 * One forum API reply: the method called, whether it went through, and the decoded result
 * (HashMap for a struct, Object[] for an array, byte[] or String for text), or the object the
 * engine's request parsed it into.
 */
public class EngineResponse {
    private String method;
    private boolean success;
    private Object response;
    private Object parsed;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Object getResponse() {
        return response;
    }

    /**
     * With parsed true, the object the engine's request built from the reply, when it has one.
     */
    public Object getResponse(boolean parsed) {
        return parsed && this.parsed != null ? this.parsed : response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    public void setParsedResponse(Object parsed) {
        this.parsed = parsed;
    }
}
