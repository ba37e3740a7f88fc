/*
 * Stand-in for the phone (not the app): runs the app in Robolectric from its launcher activity against
 * the gateway stand-in, plays an optional script (one action a line) and after each action prints the
 * top screen and saves a screenshot. Started by stubs/start.sh; see README.
 *
 * Script actions: tap <id name|visible text> | type <id name> <text> | sms <id name> | back | wait <ms>
 *                 | swipe <id name|visible text> <dx dp> <dy dp> | grant | deny | camera <image file>
 *                 | download <percent> | push <json> | home | return          (# starts a comment)
 */
package com.gallavo.stub.phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneCamera.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

    @Test
    public void run() throws Exception {
        File shots = new File(System.getProperty("phone.shots", "target/screenshots"));
        String script = System.getProperty("phone.script", "");
        List<String> lines = script.isEmpty() ? Collections.emptyList()
                : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8);
        Device device = Device.boot(new File(System.getProperty("phone.seed", "stubs/gateway/seed.json")));
        show(device, "start", shots);
        device.pass(1500);
        show(device, "wait 1500", shots);
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] words = line.split(" ", 3);
            String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
            switch (words[0]) {
                case "tap": device.tap(rest); break;
                case "type": device.type(words[1], words.length > 2 ? words[2] : ""); break;
                case "sms": device.type(rest, device.gateway.lastSmsCode(null)); break;
                case "swipe": {
                    String[] parts = rest.split(" ");
                    device.swipe(rest.substring(0, rest.lastIndexOf(' ', rest.lastIndexOf(' ') - 1)),
                            Float.parseFloat(parts[parts.length - 2]), Float.parseFloat(parts[parts.length - 1]));
                    break;
                }
                case "download": device.download(Integer.parseInt(rest)); break;
                case "back": device.back(); break;
                case "wait": device.pass(Long.parseLong(rest)); break;
                case "grant": device.answerPermission(true); break;
                case "deny": device.answerPermission(false); break;
                case "camera": device.cameraSees(new File(rest)); break;
                case "push":
                    com.igexin.sdk.PushManager.deliverPayload(device.top(), rest.getBytes(StandardCharsets.UTF_8));
                    device.settle(500);
                    break;
                case "home": device.home(true); break;
                case "return": device.home(false); break;
                default: throw new IllegalArgumentException("unknown action: " + line);
            }
            show(device, line, shots);
        }
        device.gateway.stop();
    }

    private static void show(Device device, String action, File shots) throws Exception {
        File shot = device.top() == null ? null : device.screenshot(shots);
        System.out.println("> " + action + "\n  " + device.screen() + "\n  screenshot: " + shot);
    }
}
