package my.fun.cam.cloudalarm;

/**
 * The login screen under the name that other app types use.
 */
public class Login extends AccountLoginActivity {
}
