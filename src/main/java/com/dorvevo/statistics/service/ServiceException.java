package com.dorvevo.statistics.service;

/**
 * 统计服务的异常：code 1 参数为空，3 操作或数据解析错误，4 网络错误；httpCode 为非200时的HTTP状态码
 */
public class ServiceException extends Exception {

    private int code = -1;
    private int httpCode = -1;
    private String message;

    public ServiceException() {
    }

    public ServiceException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ServiceException(int code, int httpCode, String message) {
        this.code = code;
        this.httpCode = httpCode;
        this.message = message;
    }

    public ServiceException(int code, String message, Throwable ex) {
        super(ex);
        this.code = code;
        this.message = message;
    }

    public ServiceException(int code, Throwable ex) {
        super(ex);
        this.code = code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message != null ? message : super.getMessage();
    }

    @Override
    public String toString() {
        return "ServiceException{" +
                "code=" + code +
                ", httpCode=" + httpCode +
                ", message='" + getMessage() + '\'' +
                '}';
    }
}
