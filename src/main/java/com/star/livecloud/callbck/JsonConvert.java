/*
 * Converts an OkHttp response body into the requested Java type with Convert's shared Gson, and
 * checks the server errcode on ResponseBean results. The target type comes from a Type, a Class,
 * or a subclass's generic argument, and is then dispatched by kind: parameterized type, plain
 * class, or any other Type. Accepted codes return the parsed bean. A rejected code, or a
 * plain-class body that fails to parse, becomes a MyException whose text is a small JSON object
 * with Code and Msg, which JsonCallback.onError reads back.
 */
package com.star.livecloud.callbck;

import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;
import com.star.livecloud.bean.BaseResponseBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.exception.MyException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;

/**
 * json转换
 */
public class JsonConvert<T> implements Converter<T> {
    private Type type;
    private Class<T> clazz;


    public JsonConvert() {
    }

    public JsonConvert(Type type) {
        this.type = type;
    }

    public JsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {

        // A Class argument goes straight to parseClass; otherwise the subclass's first generic
        // argument is cached in type.
        if (type == null) {
            if (clazz == null) {

                Type genType = getClass().getGenericSuperclass();
                type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            } else return parseClass(response, clazz);
        }

        // Example: ResponseBean<Foo> is a ParameterizedType and goes to parseParameterizedType,
        // WatermarkSettingBean.class is a Class and goes to parseClass, and any other Type, such
        // as a GenericArrayType, goes to parseType.
        if (type instanceof ParameterizedType)
            return parseParameterizedType(response, (ParameterizedType) type);
        else if (type instanceof Class) return parseClass(response, (Class<?>) type);
        else
            return parseType(response, type);
    }

    /**
     * A null type or body returns null. String, JSONObject and JSONArray read the whole body as
     * text and skip the errcode check. Every other class is parsed by Gson and assigned to
     * ResponseBean, so it has to be ResponseBean or a subclass such as WatermarkSettingBean.
     */
    private T parseClass(Response response, Class<?> rawType) throws Exception {
        if (rawType == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        if (rawType == String.class) {
            return (T) body.string();
        } else if (rawType == JSONObject.class) {
            return (T) new JSONObject(body.string());
        } else if (rawType == JSONArray.class) {
            return (T) new JSONArray(body.string());
        } else {
            ResponseBean myResponseBean;
            try {
                myResponseBean = Convert.fromJson(jsonReader, rawType);
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse failure is reported as code 4444444 with a fixed server-error message,
                // and the original exception is only printed to the log.
                throw new MyException("{" + "\"Code\":4444444,\"Msg\":\"服务器异常\"}");
            }

            // Closed once the reader has consumed the body and before the code is examined.
            response.close();
            int Code = myResponseBean.errcode;
            String Msg = myResponseBean.msg;

            // UrlErrorEnum maps each server code to an outcome: 1 means success and 4 uses errmsg
            // as the message; a code missing from it counts as 2.
            Integer isSucess=UrlErrorEnum.getErrorEnum.get(Code, 2);
            switch (isSucess){
                case 1:
                    return (T) myResponseBean;
                case 4: //异常抛出
                    throw new MyException("{" + "\"Code\":" + Code + ",\"Msg\":\"" + myResponseBean.errmsg + "\"}");
                default:
                    //异常抛出
                    throw new MyException("{" + "\"Code\":" + Code + ",\"Msg\":\"" + Msg + "\"}");

            }

        }
    }

    /**
     * Handles types that are neither Class nor ParameterizedType; it parses directly and returns
     * the result without any errcode check.
     */
    private T parseType(Response response, Type type) throws Exception {
        if (type == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        T t = Convert.fromJson(jsonReader, type);
        response.close();
        return t;
    }

    private T parseParameterizedType(Response response, ParameterizedType type) throws Exception {
        if (type == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;

        JsonReader jsonReader = new JsonReader(body.charStream());

        Type rawType = type.getRawType();                  //获取类的类型
        Type typeArgument = type.getActualTypeArguments()[0];     //获取解析类型

        // Only ResponseBean<X> gets the errcode check; any other parameterized type, such as
        // List<Foo>, is parsed and returned as is.
        if (rawType != ResponseBean.class) {
            T t = Convert.fromJson(jsonReader, type);
            response.close();
            return t;
        } else {
            // ResponseBean<Void> is parsed as BaseResponseBean and converted with toResponseBean,
            // which skips both the toast and the code check.
            if (typeArgument == Void.class) {
                BaseResponseBean baseResponseBean = Convert.fromJson(jsonReader, BaseResponseBean.class);
                response.close();
                return (T) baseResponseBean.toResponseBean();
            } else {
                ResponseBean myResponseBean = Convert.fromJson(jsonReader, type);
                response.close();
                int Code = myResponseBean.errcode;
                String Msg = myResponseBean.msg;

                // On this path the server msg is toasted for every response, successes included.
                MyUtil.showToast(MyGlobal.getContext(), Msg);

                // Unlike parseClass, only outcome 1 succeeds here; outcome 4 and every other value
                // throw with msg, never errmsg.
                Integer isSucess= UrlErrorEnum.getErrorEnum.get(Code, 2);

                switch (isSucess){
                    case 1:
                        return (T) myResponseBean;
                    default:
                        //异常抛出
                        throw new MyException("{" + "\"Code\":" + Code + ",\"Msg\":\"" + Msg + "\"}");

                }
            }
        }
    }
}
