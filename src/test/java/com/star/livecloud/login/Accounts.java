package com.star.livecloud.login;

import java.util.Map;

import backend.BackendServer;

/** Audience accounts made the way the platform makes them: through its register actions. */
final class Accounts {

    private Accounts() {
    }

    static void member(String phone, String password) {
        register("member_phone_register", "phone", phone, password);
    }

    static void emailMember(String email, String password) {
        register("member_email_register", "email", email, password);
    }

    static Map<String, Object> row(String phoneOrEmail) {
        BackendServer s = Screens.backend();
        return s.store.findFirst("members", m -> phoneOrEmail.equals(m.get("phone")) || phoneOrEmail.equals(m.get("email")));
    }

    private static void register(String action, String field, String to, String password) {
        BackendServer s = Screens.backend();
        String code = s.store.sendCode(to);
        try {
            okhttp3.RequestBody body = new okhttp3.FormBody.Builder().add("api_type", action).add(field, to)
                    .add("code", code).add("password", password).build();
            try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                    .url(s.url() + "/api/audience/").post(body).build()).execute()) {
                if (!r.body().string().contains("\"errcode\":0")) throw new AssertionError("register failed");
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
