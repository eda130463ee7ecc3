// Backend replacement (stubs/server), standing in for the app's backend: sign-up, check codes, profile edits, reports and push registration.
package com.talmera.stub;

import com.talmera.stub.Store.CheckCode;
import com.talmera.stub.Store.Device;
import com.talmera.stub.Store.Report;
import com.talmera.stub.Store.User;

import java.util.Iterator;

/**
 * Sign-up and sign-in by SMS code, personal data, reports and the GCM device registration:
 * LoginActivity, CheckCodeActivity, AddNameActivity, SetDataActivity, ReportActivity, GCMIntentService,
 * ServerUtilities. All replies are plain text (notes start-login-push.md §2, E1-E9).
 */
final class SignupApi implements StubServer.Area {

	/** How long a check code stays good after it was (re)sent, in seconds. */
	static final long CHECK_CODE_LIFETIME = 10 * 60;

	public void register() {
		// E1 LoginActivity: the whole body is the check-code id
		StubServer.route("/user/insert", (r, s) -> {
			String countryCode = r.param("phone_country_code", "");
			String number = r.param("phone_number", "");
			CheckCode checkCode = new CheckCode();
			checkCode.id = String.valueOf(s.nextId("checkcode"));
			checkCode.code = String.format("%06d", s.random.nextInt(1000000));
			checkCode.phoneCountryCode = countryCode;
			checkCode.phoneNumber = number;
			checkCode.type = s.userByPhone(countryCode, number) == null ? "signup_phone" : "login_phone";
			checkCode.created = Store.now();
			checkCode.lifetime = checkCode.created + CHECK_CODE_LIFETIME;
			s.checkCodes.put(checkCode.id, checkCode);
			text(s, checkCode);
			return checkCode.id;
		});

		// E2 CheckCodeActivity: TOKEN&id=USERID&id=TYPE&id=FIRST&id=LAST&id=HEADPHOTO
		StubServer.route("/checkcode/check", (r, s) -> {
			CheckCode checkCode = s.checkCodes.get(r.param("checkcode_id", ""));
			if (checkCode == null || checkCode.lifetime < Store.now()) {
				return "Notice_Check_code_is_timeout";
			}
			if (!checkCode.code.equals(r.param("checkcode_code"))) {
				return "Notice_Check_code_is_wrong";
			}
			s.checkCodes.remove(checkCode.id);
			User user = s.userByPhone(checkCode.phoneCountryCode, checkCode.phoneNumber);
			// a user who never set a first name is still signing up: CheckCodeActivity opens the name step
			String type = user == null || user.nameFirst.length() == 0 ? "signup_phone" : "login_phone";
			if (user == null) {
				user = s.newUser(checkCode.phoneCountryCode, checkCode.phoneNumber);
				FeedApi.contactJoined(s, user);
			}
			String token = s.newToken();
			user.tokens.add(token);
			return token + "&id=" + user.id + "&id=" + type + "&id=" + user.nameFirst + "&id=" + user.nameLast + "&id=" + user.headphotoSrc;
		});

		// E3 CheckCodeActivity: text the same code again, good for another lifetime
		StubServer.route("/checkcode/resent", (r, s) -> {
			CheckCode checkCode = s.checkCodes.get(r.param("checkcode_id", ""));
			if (checkCode == null) {
				return "Notice_Check_code_is_wrong";
			}
			if (checkCode.lifetime < Store.now()) {
				return "Notice_Check_code_is_timeout";
			}
			checkCode.created = Store.now();
			checkCode.lifetime = checkCode.created + CHECK_CODE_LIFETIME;
			text(s, checkCode);
			return checkCode.type.equals("signup_phone") ? "Notice_Sign_up_code_is_resend_to_your_phone" : "Notice_Login_code_is_resend_to_your_phone";
		});

		// E4 CheckCodeActivity: the user reports that no code arrived
		StubServer.route("/checkcode/wrong", (r, s) -> {
			CheckCode checkCode = s.checkCodes.get(r.param("checkcode_id", ""));
			if (checkCode == null) {
				return "Notice_Check_code_is_wrong";
			}
			checkCode.reported = true;
			System.out.println("[stub] check code " + checkCode.id + " for +" + checkCode.phoneCountryCode + checkCode.phoneNumber + " reported as not received");
			return "Notice_Check_code_is_report";
		});

		// E5 AddNameActivity (introduction empty), E6 SetDataActivity
		StubServer.route("/set/dataedit", (r, s) -> {
			User user = s.auth(r);
			if (user == null) {
				return Store.ILLEGAL_REQUEST;
			}
			user.nameLast = r.param("object_name_last", "");
			user.nameFirst = r.param("object_name_first", "");
			user.introduction = r.param("object_introduction_text", "");
			return "success";
		});

		// E7 ReportActivity
		StubServer.route("/report/put", (r, s) -> {
			User user = s.auth(r);
			if (user == null) {
				return Store.ILLEGAL_REQUEST;
			}
			Report report = new Report();
			report.id = s.nextId("report");
			report.userId = user.id;
			report.category = r.param("category", "");
			report.categoryId = r.param("category_id", "");
			report.text = r.param("report_text", "");
			report.categoryText = r.param("category_text", "");
			report.created = Store.now();
			s.reports.add(report);
			return "success";
		});

		// E8 GCMIntentService: a push came twice or to the wrong device
		StubServer.route("/notification/androidtokenstatus", (r, s) -> {
			User user = s.auth(r);
			if (user == null) {
				return Store.ILLEGAL_REQUEST;
			}
			for (Device device : s.devices) {
				if (String.valueOf(device.id).equals(r.param("a_t_id"))) {
					device.status = r.param("status", "");
				}
			}
			return "success";
		});

		// E9 ServerUtilities.register: POST user_id, device_token, device_version (token if sent)
		StubServer.route("/notification/androidtokenregister", (r, s) -> {
			String deviceToken = r.param("device_token", "");
			remove(s, deviceToken);
			Device device = new Device();
			device.id = s.nextId("device");
			device.userId = r.param("user_id", "");
			device.deviceToken = deviceToken;
			device.deviceVersion = r.param("device_version", "");
			device.created = Store.now();
			s.devices.add(device);
			return "success";
		});

		// E9 ServerUtilities.unregister
		StubServer.route("/notification/androidtokenunregister", (r, s) -> {
			remove(s, r.param("device_token", ""));
			return "success";
		});
	}

	private static void text(Store s, CheckCode checkCode) {
		s.sms(checkCode.phoneCountryCode + checkCode.phoneNumber, checkCode.id, checkCode.code, "Your check code is " + checkCode.code);
	}

	private static void remove(Store s, String deviceToken) {
		for (Iterator<Device> it = s.devices.iterator(); it.hasNext();) {
			if (it.next().deviceToken.equals(deviceToken)) {
				it.remove();
			}
		}
	}
}
