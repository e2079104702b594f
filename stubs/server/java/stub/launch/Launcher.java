/*
 * Stand-in for the phone that runs the app: starts the stand-in API and chat servers on loopback
 * ports, then runs the app under Robolectric (its host here) through Phone, which prints what the
 * user sees and saves a screenshot under target/.
 */
package stub.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import stub.api.ApiServer;
import stub.chat.ChatServer;

public class Launcher {

    public static void main(String[] args) throws Exception {
        ApiServer api = new ApiServer(0);
        api.start();
        ChatServer chat = new ChatServer(0);
        chat.setStore(api::addTalkMessage);
        chat.start();
        System.setProperty(Phone.API_PORT, String.valueOf(api.getPort()));
        System.setProperty(Phone.CHAT_PORT, String.valueOf(chat.getPort()));
        System.out.println("API stand-in on 127.0.0.1:" + api.getPort() + ", chat stand-in on 127.0.0.1:" + chat.getPort());
        Result result = new JUnitCore().run(Phone.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        chat.stop();
        api.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
