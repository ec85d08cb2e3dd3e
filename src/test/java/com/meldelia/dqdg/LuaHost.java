package com.meldelia.dqdg;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.meldelia.sdk.YouAiSDKHelper;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The host's part: Android (Robolectric) launches AppActivity, then the lines of a calls file
 * (system property "calls") stand for the game's Lua scripts. A line is a YouAiSDKHelper method and
 * its arguments, split by " | "; numbers are Lua function handles, the rest strings. "press | Exit"
 * presses the button of that name in the dialog shown. Prints what each call returns and starts.
 */
@RunWith(RobolectricTestRunner.class)
public class LuaHost {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(LuaHost.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "src/test/resources/lua-calls.txt")))) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			String[] words = line.trim().split(" \\| ");
			if (words[0].equals("press")) {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
					Button button = dialog.getButton(which);
					if (button.getText().toString().equals(words[1])) {
						button.performClick();
					}
				}
			} else {
				for (Method method : YouAiSDKHelper.class.getMethods()) {
					if (method.getName().equals(words[0]) && method.getParameterCount() == words.length - 1) {
						Object[] arguments = new Object[words.length - 1];
						for (int i = 0; i < arguments.length; i++) {
							arguments[i] = words[i + 1].matches("-?\\d+") ? Integer.valueOf(words[i + 1]) : words[i + 1];
						}
						Object result = method.invoke(null, arguments);
						if (method.getReturnType() != void.class) {
							System.out.println("  returns " + result);
						}
					}
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null;) {
				System.out.println("  starts " + started.toUri(0));
			}
		}
	}
}
