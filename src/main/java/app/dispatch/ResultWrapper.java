/*
 * Pairs an int code with an optional result value; the one-argument constructor leaves value null,
 * and both fields are public and mutable.
 */
package app.dispatch;

public class ResultWrapper {

    public int code;
    public Object value;

    public ResultWrapper(int code) {
        this.code = code;
        this.value = null;
    }

    public ResultWrapper(int code, Object value) {
        this.code = code;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public Object getValue() {
        return value;
    }
}
