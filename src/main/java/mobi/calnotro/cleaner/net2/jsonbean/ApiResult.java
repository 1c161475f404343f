/*
 * Generic API reply holder: result code, message text and typed data payload.
 */
package mobi.calnotro.cleaner.net2.jsonbean;

public class ApiResult<T> {

    /**
     * 返回码。
     */
    public int code;

    /**
     * 消息说明或错误参数描述。
     */
    public String msg;

    /**
     * 泛型数据。
     */
    public T data;

}
