/* Part of the server replacement (see LilyServer): log-in, registration, password reset and profile. */
package lilyserver;

import com.google.gson.JsonObject;

class Accounts {
    private static final String[] LOGIN_FIELDS = {"nickName", "headUrl", "privilege", "telephone", "dot", "userprivilege", "name"};
    private static final String[] PROFILE_FIELDS = {"corporateName", "companyTelephone", "companyAddress", "name"};

    static void register(final LilyServer server) {
        server.on("/skkx/Login/userLogin", r -> {
            JsonObject account = server.accounts.get(r.get("telephone"));
            if (account == null || !account.get("password").getAsString().equals(r.get("password"))) {
                return LilyServer.fail("用户名或密码错误");
            }
            JsonObject data = new JsonObject();
            for (String field : LOGIN_FIELDS) {
                data.add(field, account.get(field));
            }
            return LilyServer.ok("登录成功", data);
        });
        // the code for a new account (register) and for an existing one (forgotten password)
        server.on("/skkx/selectMerchantManage", r -> {
            if (server.accounts.containsKey(r.get("telephone"))) {
                return LilyServer.fail("该手机号已注册");
            }
            server.newCode(r.get("telephone"));
            return LilyServer.ok("验证码已发送", null);
        });
        server.on("/skkx/selectMerchantManage1", r -> {
            if (!server.accounts.containsKey(r.get("telephone"))) {
                return LilyServer.fail("该手机号未注册");
            }
            server.newCode(r.get("telephone"));
            return LilyServer.ok("验证码已发送", null);
        });
        server.on("/skkx/Login/register", r -> {
            String telephone = r.get("telephone");
            if (server.accounts.containsKey(telephone)) {
                return LilyServer.fail("该手机号已注册");
            }
            if (!server.useCode(telephone, r.get("verification"))) {
                return LilyServer.fail("验证码错误");
            }
            JsonObject account = new JsonObject();
            account.addProperty("telephone", telephone);
            account.addProperty("password", r.get("password"));
            account.addProperty("nickName", r.get("nickName"));
            // a new account is staff with no rights until an administrator grants them
            account.addProperty("userprivilege", "5");
            account.addProperty("privilege", "0000000000");
            account.addProperty("dot", "");
            setProfile(server, account, r);
            server.accounts.put(telephone, account);
            return LilyServer.ok("注册成功", null);
        });
        server.on("/skkx/Login/slectPassword", r -> {
            JsonObject account = server.accounts.get(r.get("telephone"));
            if (account == null || !server.useCode(r.get("telephone"), r.get("verification"))) {
                return LilyServer.fail("验证码错误");
            }
            account.addProperty("password", r.get("password"));
            return LilyServer.ok("密码修改成功", null);
        });
        server.on("/skkx/Login/changePassword", r -> {
            JsonObject account = server.accounts.get(r.get("telephone"));
            if (account == null) {
                return LilyServer.fail("修改失败");
            }
            setProfile(server, account, r);
            account.addProperty("dot", r.get("bot"));
            JsonObject data = new JsonObject();
            data.add("headUrl", account.get("headUrl"));
            return LilyServer.ok("修改成功", data);
        });
    }

    private static void setProfile(LilyServer server, JsonObject account, Request r) {
        for (String field : PROFILE_FIELDS) {
            account.addProperty(field, r.get(field));
        }
        byte[] head = r.file("file");
        String telephone = account.get("telephone").getAsString();
        if (head != null && head.length > 0) {
            account.addProperty("headUrl", server.saveUpload(telephone + "_" + System.nanoTime() + ".jpg", head));
        } else if (!account.has("headUrl")) {
            account.addProperty("headUrl", "");
        }
    }
}
