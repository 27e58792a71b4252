package gdtstub;

import static gdtstub.Server.auth;
import static gdtstub.Server.fail;
import static gdtstub.Server.m;
import static gdtstub.Server.open;

import gdtstub.Server.Req;
import gdtstub.Store.User;
import java.util.Map;
import java.util.TreeMap;

/** user/*: registration, activation, login, profile, password reset. */
class AccountApi {
    static final String[] ACCOUNT = {"account", "user_name", "username", "email"};

    static void register() {
        open("user/register", AccountApi::signUp);
        open("user/isactived", r -> m("isactived", user(r).active));
        open("user/resend", r -> {
            mail(user(r));
            r.msg = "Activation mail sent";
            return null;
        });
        open("user/login", AccountApi::login);
        open("user/sendcode", r -> {
            User u = user(r);
            u.resetCode = String.format("%06d", Store.RND.nextInt(1000000));
            System.out.println("RESET CODE for " + u.email + ": " + u.resetCode);
            r.msg = "Verification code sent";
            return null;
        });
        open("user/confirmcode", r -> {
            User u = user(r);
            String code = r.need("verification_code", "code");
            if (!code.equals(u.resetCode)) throw fail("Wrong verification code");
            u.password = r.need("new_password", "password");
            u.resetCode = null;
            return null;
        });
        auth("user/reset_pwd", r -> {
            if (!r.u.password.equals(r.s("old_password", "old_pwd", "password"))) throw fail("Wrong old password");
            String pw = r.need("new_password", "new_pwd"), again = r.s("new_password_again", "new_pwd_again", "password_again");
            if (again != null && !again.equals(pw)) throw fail("The new passwords do not match");
            r.u.password = pw;
            return null;
        });
        auth("user/logout", r -> {
            Store.tokens.remove(r.token);
            return null;
        });
        auth("user/profile", r -> {
            Map<String, Integer> byStatus = new TreeMap<>(Map.of("0", 0, "1", 0, "3", 0, "6", 0));
            for (Store.Lib l : r.u.libs.values()) byStatus.merge(String.valueOf(ModelApi.libStatus(r.u, l.id)), 1, Integer::sum);
            return m("application_num", r.u.apps.size(), "library_num", r.u.libs.size(),
                    "material_num", r.u.mats.size(), "library_status_num", byStatus);
        });
        auth("user/get_user_info", r -> m("user_name", r.u.email, "first_name", r.u.first_name,
                "second_name", r.u.second_name, "company_name", r.u.company_name, "job_function", r.u.job_function));
        auth("user/update_info", r -> {
            r.u.first_name = r.need("first_name");
            r.u.second_name = r.need("second_name");
            return null;
        });
    }

    /** The user named by the request's account field; fails if unknown. */
    static User user(Req r) {
        User u = Store.users.get(r.need(ACCOUNT).toLowerCase());
        if (u == null) throw fail("No such account");
        return u;
    }

    static Object signUp(Req r) {
        String email = r.need(ACCOUNT).toLowerCase(), pw = r.need("password");
        String again = r.s("password_again", "passwordAgain", "confirm_password");
        if (again != null && !again.equals(pw)) throw fail("The passwords do not match");
        if (Store.users.containsKey(email)) {
            r.msg = "This account is already registered";
            return m("rltCode", "4003");
        }
        User u = new User();
        u.email = email;
        u.password = pw;
        Store.users.put(email, u);
        mail(u);
        return m("rltCode", "200");
    }

    /** "Sends" the activation mail: prints its link. */
    static void mail(User u) {
        String t = null;
        for (Map.Entry<String, User> e : Store.activations.entrySet()) if (e.getValue() == u) t = e.getKey();
        if (t == null) Store.activations.put(t = Store.hex(16), u);
        System.out.println("ACTIVATION MAIL to " + u.email + ": https://api.example/activate?token=" + t);
    }

    static Object login(Req r) {
        User u = Store.users.get(r.need(ACCOUNT).toLowerCase());
        if (u == null || !u.password.equals(r.s("password"))) throw fail("Wrong account or password");
        if (!u.active) throw new Server.Fail(401, "Account not activated");
        String t = Store.hex(20);
        Store.tokens.put(t, u);
        return m("access_token", t, "token_type", "Bearer");
    }
}
