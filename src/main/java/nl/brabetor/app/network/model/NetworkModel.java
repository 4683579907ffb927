/*
 * Describes one HTTP request for the network layer. It holds the method type string, whether to
 * send the auth token, whether query parameters apply and their name-value map, the body object,
 * and a slot for the response. Callers either use the empty constructor with setters or pass the
 * fields to one of the two constructors. Equality, hashing and toString look only at the method
 * type, auth flag, body and response, so two models that differ only in request name or parameters
 * count as equal.
 */
package nl.brabetor.app.network.model;

import java.util.Map;
import java.util.Objects;

public class NetworkModel {

    /**
     * A name such as "put" or "deleteNonBody", matching a NetworkService method name.
     */
    private String methodType;
    private String requestName;
    private boolean hasAuthToken;
    /**
     * When false, paramObject is not required.
     */
    private boolean isHaveParam;
    private Map<String, String> paramObject;

    private Object body;
    private Object response;

    public NetworkModel() {

    }

    /**
     * Leaves isHaveParam false and paramObject and requestName null.
     */
    public NetworkModel(String methodType, boolean hasAuthToken, Object body, Object response) {
        this.methodType = methodType;
        this.hasAuthToken = hasAuthToken;
        this.body = body;
        this.response = response;
    }

    public NetworkModel(String methodType, boolean hasAuthToken, boolean isHaveParam, Map<String, String> paramObject, Object body, Object response) {
        this.methodType = methodType;
        this.hasAuthToken = hasAuthToken;
        this.isHaveParam = isHaveParam;
        this.paramObject = paramObject;
        this.body = body;
        this.response = response;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public boolean isHaveParam() {
        return isHaveParam;
    }

    public void setHaveParam(boolean haveParam) {
        isHaveParam = haveParam;
    }

    public Map<String, String> getParamObject() {
        return paramObject;
    }

    public void setParamObject(Map<String, String> paramObject) {
        this.paramObject = paramObject;
    }

    public String getMethodType() {
        return methodType;
    }

    public void setMethodType(String methodType) {
        this.methodType = methodType;
    }

    public boolean getHasAuthToken() {
        return hasAuthToken;
    }

    public void setHasAuthToken(boolean hasAuthToken) {
        this.hasAuthToken = hasAuthToken;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    public Object getResponse() {
        return response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    /**
     * Compares only the method, the auth flag, body and response; null fields are allowed.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NetworkModel that = (NetworkModel) o;
        return hasAuthToken == that.hasAuthToken &&
                Objects.equals(methodType, that.methodType)
                && Objects.equals(body, that.body)
                && Objects.equals(response, that.response);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal models always give equal hash
        // codes.
        return Objects.hash(methodType, hasAuthToken, body, response);
    }

    @Override
    public String toString() {
        // Leaves out requestName and the parameter fields.
        return "NetworkModel{" +
                "methodType='" + methodType + '\'' +
                ", hasAuthToken=" + hasAuthToken +
                ", body=" + body +
                ", response=" + response +
                '}';
    }
}
