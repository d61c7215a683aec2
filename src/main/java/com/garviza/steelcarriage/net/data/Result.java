package com.garviza.steelcarriage.net.data;

import com.garviza.steelcarriage.net.Params;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

import de.greenrobot.event.EventBus;

/**
 * 所有接口返回结果的基类
 * <p>
 *     code: 返回码("1"为成功), errmsg: 错误信息
 */
public class Result implements Serializable {
    private String code;

    private String errmsg;

    /**
     * The parameters the request was sent with. Transient keeps them out of Gson; writeObject and
     * readObject still carry them through Java serialization, so results cached by ACache give
     * them back when replayed.
     */
    private transient HashMap<String, Object> params;

    /**
     * 返回码与Params.CODE_SUCCESS相同(按字符串比较)时为成功
     */
    public boolean isReturnOk() {
        return Params.CODE_SUCCESS.equals(code);
    }

    /**
     * 通过EventBus发送结果
     */
    public void dispatchResult() {
        EventBus.getDefault().post(this);
    }

    //~ getters and setters ======================================
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(params);
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        params = (HashMap<String, Object>) in.readObject();
    }
}
