package app.ssl;

import app.core.res.ResId;
import app.core.res.ResLayout;
import app.core.res.DrawableResources;
import app.core.res.FileChooserResources;
import app.browser.database.BookmarkDao2;

import android.app.Activity;
import android.content.Context;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.snackbar.Snackbar;

import java.io.ByteArrayInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Static helpers for the SSL warning and certificate dialogs. sslCache is one plain HashMap shared
 * by every caller.
 */
public class SslErrorDialogs {

	/**
	 * Certificate status cached per URL.
	 */
	public static HashMap<String, Integer> sslCache = new HashMap<>();

	public interface SslChoiceListener {
		void onSslDecision(boolean allow);
	}

	/**
	 * Display SSL warning dialog to user.
	 * @param activity Current activity, in which is going dialog appear
	 * @param listener Optional ssl exception decision observer
	 * @return true if the warning dialog was shown, false if a saved decision was applied
	 */
	public static boolean showSslWarning(Activity activity,
										 boolean isDark, SslErrorHandler handler,
										 SslError error, SslChoiceListener listener) {

		// If the URL does not parse, authority keeps the placeholder text and no saved decision is
		// looked up, so the dialog is always shown.
		Context appContext = activity.getApplicationContext();
		String authority = appContext.getResources().getString(FileChooserResources.unknown_autority);
		boolean isAuthorityOK = true;
		try {
			URL url = new URL(error.getUrl());
			authority = url.getAuthority();
		} catch (MalformedURLException e) {
			isAuthorityOK = false;
		}

		// Try obtain ssl exception decision from bookmark database (1 = allowed, 2 = disallowed)
		int sslAccess = isAuthorityOK ? BookmarkDao2.getInstance().getSslAccess(authority) : 0;
		// Stored values other than 1 and 2 fall through the switch and show the dialog, the same
		// as 0.
		if (sslAccess != 0) {
			switch (sslAccess) {
				case 1:
					// The handler is answered before the listener and the snackbar. Both
					// saved-decision paths return false, so the caller knows no dialog is pending.
					handler.proceed();
					if (listener != null) {
						listener.onSslDecision(true);
					}
					Snackbar.make(
							activity.getWindow().getDecorView(),
							String.format(
									activity.getResources().getString(
											FileChooserResources.SslExceptionAccessAllowedByUserToast),
									authority),
							Snackbar.LENGTH_SHORT
					).show();
					return false;

				case 2:
					handler.cancel();
					if (listener != null) {
						listener.onSslDecision(false);
					}
					Snackbar.make(
							activity.getWindow().getDecorView(),
							String.format(
									activity.getResources().getString(
											FileChooserResources.SslExceptionAccessDisallowedByUserToast),
									authority),
							Snackbar.LENGTH_SHORT
					).show();
					return false;
			}
		}

		// The flags are computed once and used both for the message and for the decision that may
		// be stored.
		int sslErrorFlags = getSslErrorFlags(error);
		CharSequence errorMessage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(getSslErrorMessage(appContext, sslErrorFlags), 0) : Html.fromHtml(getSslErrorMessage(appContext, sslErrorFlags));
		StringBuilder content = new StringBuilder().append(errorMessage);

		// Put the error text into the warning layout
		LayoutInflater factory = LayoutInflater.from(appContext);
		View contentView = factory.inflate(ResLayout.dlg_ssl_warning, null);
		((TextView) contentView.findViewById(ResId.content)).setText(content.toString());

		// The "View certificate" button opens the certificate details
		contentView.findViewById(ResId.btn_certificate_details).setOnClickListener(v -> showCertificateDialog(
				activity,
				error.getCertificate(),
				FileChooserResources.dialog_ssl_title,
				DrawableResources.icon_security_warning,
				""
		));

		MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
		builder.theme(isDark ? Theme.DARK : Theme.LIGHT);
		builder.iconRes(DrawableResources.icon_security_warning);
		builder.title(FileChooserResources.dialog_ssl_title);
		builder.customView(contentView, false);
		builder.positiveText(FileChooserResources.Continue);
		builder.negativeText(FileChooserResources.cancel);
		builder.cancelable(false);
		builder.autoDismiss(false);
		// authority is reassigned inside the try block, so the lambda needs this effectively final
		// copy.
		final String decisionAuthority = authority;
		// Only POSITIVE and NEGATIVE answer the handler. Any other action returns without
		// answering it and stores nothing.
		builder.onAny((dialog, which) -> {
			boolean allowed;
			if (which == DialogAction.POSITIVE) {
				handler.proceed();
				allowed = true;
				if (listener != null) {
					listener.onSslDecision(true);
				}
				dialog.dismiss();
			} else if (which == DialogAction.NEGATIVE) {
				handler.cancel();
				allowed = false;
				if (listener != null) {
					listener.onSslDecision(false);
				}
				dialog.dismiss();
			} else {

				return;
			}
			// The decision is stored for this host; the dialog always has its action buttons here
			if (!dialog.hasActionButtons()) {
				return;
			}
			BookmarkDao2.getInstance().setSslAccess(decisionAuthority, sslErrorFlags, allowed);
		});

		// This returns as soon as the dialog is built; the decision arrives later through the
		// listener.
		builder.show();

		return true;
	}

	/**
	 * The first status cached for a URL wins, and later calls never overwrite it. Keys are full
	 * URLs, not authorities.
	 */
	public static void cacheDecision(String url, int decision) {
		if (!sslCache.containsKey(url)) {
			sslCache.put(url, decision);
		}
	}

	/**
	 * Transforms {@code data} into an upper-case hex string with the bytes separated by colons.
	 *
	 * @param data SHA-1 or SHA-256 byte buffer which will be "printed"
	 * @return String representation of the buffer
	 */
	public static String toHexColon(byte[] data) {
		// Each byte becomes two hex digits, and the & 0x0F masks drop sign extension on negative
		// bytes. For example, {0x0A, (byte) 0xFF} gives "0A:FF", and an empty array gives "".
		final int outLen = data.length;
		StringBuilder hexString = new StringBuilder();
		for (int i = 0; i < outLen; ++i) {
			hexString.append(Integer.toHexString((data[i] >> 4) & 0x0F));
			hexString.append(Integer.toHexString(data[i] & 0x0F));
			hexString.append(':');
		}
		if (hexString.length() > 1)
			hexString.deleteCharAt(hexString.length() - 1);
		return hexString.toString().toUpperCase();
	}

	/**
	 * Gets status of given {@code currentUrl}.
	 * @return Status of certificate.
	 */
	public static int getCertificateStatus(String currentUrl, SslCertificate currentCertificate) {
		// Status codes: 0 for http or a null URL, 4 for https with no certificate, the cached
		// value if present, 1 if not expired, and 3 otherwise. Any other scheme with a null
		// certificate ends in the catch and yields 3.
		if (currentUrl == null || currentUrl.startsWith("http://")) {
			// Non-secure.
			return 0;
		}
		if (currentCertificate == null && currentUrl.startsWith("https://")) {
			// Application does not provide certificate.
			return 4;
		}
		// A key mapped to null falls through to the expiry check.
		if (sslCache.containsKey(currentUrl)) {
			Integer sslError = sslCache.get(currentUrl);
			if (sslError != null)
				return sslError;
		}
		try {
			Date now = new Date();
			Date expireDate = currentCertificate.getValidNotAfterDate();
			// Only the not-after date is compared, and a certificate expiring exactly now counts
			// as not valid.
			if (expireDate.getTime() > now.getTime()) {
				// Secure and valid SSL Certificate
				return 1;
			} else {
				// Certificate not valid
				return 3;
			}
		} catch (Exception e) {
			return 3;
		}
	}

	/**
	 * Returns a cryptographic digest based on the given algorithm for the given
	 * SSL certificate object
	 *
	 * @param certificate the SSL certificate object
	 * @param algorithmName the algorithm to use for the cryptographic digest (for example, "SHA-1",
	 *                      "SHA-256")
	 * @return the hex string of the certificate's digest, or an empty string if an error occurred
	 */
	public static String getCertificateDigest(SslCertificate certificate, String algorithmName) {
		// A missing bundle, missing bytes, or any parse or digest failure gives an empty string,
		// which callers treat as no fingerprint.
		Bundle bundle = SslCertificate.saveState(certificate);
		if (bundle == null) {
			return "";
		}

		// This is the key under which saveState keeps the encoded certificate.
		byte[] bytes = bundle.getByteArray("x509-certificate");
		if (bytes == null) {
			return "";
		}

		try {
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			Certificate cert = certFactory.generateCertificate(new ByteArrayInputStream(bytes));
			MessageDigest messageDigest = MessageDigest.getInstance(algorithmName);
			// The digest covers the whole encoded certificate, not only its public key.
			byte[] publicKey = messageDigest.digest(cert.getEncoded());
			// Return colon-delimited string
			return toHexColon(publicKey);
		} catch (CertificateException e) {
			e.printStackTrace();
			return "";
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Gets if given {@code currentCertificate} is new and valid.
	 * True if the URL is not plain http, has no cached status and the certificate has not expired.
	 * @return True if certificate is valid.
	 */
	public static boolean isNewValidCertificate(String currentUrl, SslCertificate currentCertificate) {
		// Unlike getCertificateStatus, the null certificate is checked first. Any cache entry,
		// even one mapped to null, makes this false.
		if (currentCertificate == null) {
			return false;
		}
		if (currentUrl == null || currentUrl.startsWith("http://")) {
			return false;
		}
		if (sslCache.containsKey(currentUrl)) {
			return false;
		}
		try {
			Date now = new Date();
			Date expireDate = currentCertificate.getValidNotAfterDate();
			return expireDate.getTime() > now.getTime();
		} catch (Exception ignored) {
		}
		return false;
	}

	/**
	 * Creates and returns a row for displaying one item of information: a label and its value.
	 */
	public static LinearLayout createCertificateRow(Activity activity, int labelId, String value) {
		String labelString = activity.getString(labelId);
		LinearLayout row = new LinearLayout(activity);
		row.removeAllViews();
		row.setOrientation(LinearLayout.VERTICAL);
		// setPadding takes raw pixels, so the 15 px gap does not scale with screen density.
		row.setPadding(0, 15, 0, 0);

		TextView labelTextView = new TextView(activity);
		labelTextView.setText(labelString);
		TextView valueTextView = new TextView(activity);
		valueTextView.setText(value);

		row.addView(labelTextView);
		row.addView(valueTextView);
		return row;
	}

	/**
	 * Shows a dialog with the details of the given certificate.
	 * @param activity Current activity
	 */
	public static void showCertificateDialog(final Activity activity, SslCertificate certificate, int dialogTitleId, int dialogIconId, String info) {
		// Nothing is shown when the certificate or activity is null or the activity is finishing.
		if (certificate == null) {
			return;
		}
		if (activity == null) {
			return;
		}
		if (activity.isFinishing()) {
			return;
		}
		LayoutInflater factory = LayoutInflater.from(activity);
		View certificateLayout = factory.inflate(ResLayout.dlg_ssl_certificate, null);

		TextView certificateTextView = (TextView) certificateLayout.findViewById(ResId.certificate_info);
		if (TextUtils.isEmpty(info)) {
			certificateTextView.setVisibility(View.GONE);
		} else {
			certificateTextView.setText(info);
		}

		TextView issuedToTitle = (TextView) certificateLayout.findViewById(ResId.issued_to);
		LinearLayout issuedToLayout = (LinearLayout) certificateLayout.findViewById(ResId.layout_issued_to);
		TextView issuedByTitle = (TextView) certificateLayout.findViewById(ResId.issued_by);
		LinearLayout issuedByLayout = (LinearLayout) certificateLayout.findViewById(ResId.layout_issued_by);
		TextView validTitle = (TextView) certificateLayout.findViewById(ResId.valid_to);
		LinearLayout validLayout = (LinearLayout) certificateLayout.findViewById(ResId.layout_valid);
		TextView fingerTitle = (TextView) certificateLayout.findViewById(ResId.fingerprint);
		LinearLayout fingerLayout = (LinearLayout) certificateLayout.findViewById(ResId.layout_fingerprint);

		issuedToTitle.getPaint().setFakeBoldText(true);
		issuedByTitle.getPaint().setFakeBoldText(true);
		validTitle.getPaint().setFakeBoldText(true);
		fingerTitle.getPaint().setFakeBoldText(true);

		// The name parts start empty, so a missing DName or an empty part adds no row.
		String toCname = "";
		String toOName = "";
		String toUName = "";
		String byCname = "";
		String byOName = "";
		String byUName = "";

		SslCertificate.DName issuedToDName = certificate.getIssuedTo();
		SslCertificate.DName issuedByDName = certificate.getIssuedBy();
		if (issuedToDName != null) {
			toCname = issuedToDName.getCName();
			toOName = issuedToDName.getOName();
			toUName = issuedToDName.getUName();
		}
		if (issuedByDName != null) {
			byCname = issuedByDName.getCName();
			byOName = issuedByDName.getOName();
			byUName = issuedByDName.getUName();
		}
		if (!TextUtils.isEmpty(toCname)) {
			View view = createCertificateRow(activity, FileChooserResources.ssl_common_name, toCname);
			issuedToLayout.addView(view);
		}
		if (!TextUtils.isEmpty(toOName)) {
			View view = createCertificateRow(activity, FileChooserResources.ssl_organization, toOName);
			issuedToLayout.addView(view);
		}
		if (!TextUtils.isEmpty(toUName)) {
			View view = createCertificateRow(activity, FileChooserResources.ssl_organization_unit, toUName);
			issuedToLayout.addView(view);
		}
		if (!TextUtils.isEmpty(byCname)) {
			View view = createCertificateRow(activity, FileChooserResources.ssl_common_name, byCname);
			issuedByLayout.addView(view);
		}
		if (!TextUtils.isEmpty(byOName)) {
			View view = createCertificateRow(activity, FileChooserResources.ssl_organization, byOName);
			issuedByLayout.addView(view);
		}
		if (!TextUtils.isEmpty(byUName)) {
			View view = createCertificateRow(activity, FileChooserResources.ssl_organization_unit, byUName);
			issuedByLayout.addView(view);
		}
		Date notAfterDate = certificate.getValidNotAfterDate();
		Date notBeforeDate = certificate.getValidNotBeforeDate();
		// Dates are formatted in the default time zone.
		SimpleDateFormat dateFormat =
				new SimpleDateFormat("yyyy-MM-dd");
		View beforeView = createCertificateRow(activity, FileChooserResources.certificate_time,
				dateFormat.format(notBeforeDate));
		validLayout.addView(beforeView);
		View afterView = createCertificateRow(activity, FileChooserResources.valid_until,
				dateFormat.format(notAfterDate));
		validLayout.addView(afterView);

		String sha1 = getCertificateDigest(certificate, "SHA-1");
		String sha256 = getCertificateDigest(certificate, "SHA-256");
		// The fingerprint title becomes visible only here, and the SHA-256 row is added only when
		// SHA-1 succeeded.
		if (!TextUtils.isEmpty(sha1)) {
			fingerTitle.setVisibility(View.VISIBLE);
			View sha1View = createCertificateRow(activity, FileChooserResources.sha1_fingerprint, sha1);
			fingerLayout.addView(sha1View);

			if (!TextUtils.isEmpty(sha256)) {
				View sha256View = createCertificateRow(activity, FileChooserResources.sha256_fingerprint, sha256);
				fingerLayout.addView(sha256View);
			}
		}

		MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
		// -1 leaves the builder's default icon; the same holds for the title on 648.
		if (dialogIconId != -1) {
			builder.iconRes(dialogIconId);
		}
		if (dialogTitleId != -1) {
			builder.title(dialogTitleId);
		}

		builder.customView(certificateLayout, true);
		builder.positiveText(FileChooserResources.confirm);
		builder.cancelable(true);

		builder.show();
	}

	/**
	 * @return SSL certificate error message. Contains all errors joined in one string by &lt;br/>
	 */
	public static String getSslErrorMessage(Context context, int sslErrorFlags) {
		// Each set bit appends one message, joined by <br/>. For example, 0x05 gives the untrusted
		// text, then <br/>, then the expired text, and 0 gives "". Bits 0x08 and 0x10 both use the
		// ssl_invalid text.
		StringBuilder sb = new StringBuilder();

		if ((sslErrorFlags & 0x01) == 1) {
			sb.append(context.getString(FileChooserResources.ssl_untrusted));
		}
		if ((sslErrorFlags & 0x02) == 2) {
			if (sb.length() > 0) {
				sb.append("<br/>");
			}
			sb.append(context.getString(FileChooserResources.ssl_idmismatch));
		}
		if ((sslErrorFlags & 0x04) == 4) {
			if (sb.length() > 0) {
				sb.append("<br/>");
			}
			sb.append(context.getString(FileChooserResources.ssl_expired));
		}
		if ((sslErrorFlags & 0x08) == 8) {
			if (sb.length() > 0) {
				sb.append("<br/>");
			}
			sb.append(context.getString(FileChooserResources.ssl_invalid));
		}
		if ((sslErrorFlags & 0x10) == 16) {
			if (sb.length() > 0) {
				sb.append("<br/>");
			}
			sb.append(context.getString(FileChooserResources.ssl_invalid));
		}
		if ((sslErrorFlags & 0x20) == 32) {
			if (sb.length() > 0) {
				sb.append("<br/>");
			}
			sb.append(context.getString(FileChooserResources.ssl_date_invalid));
		}

		return sb.toString();
	}

	/**
	 * Extracts SSL certificate errors and returns them in the one integer value as
	 * flags.
	 * @param error Error to represent
	 * @return SSL certificate error flags represented as integer.
	 */
	public static int getSslErrorFlags(SslError error) {
		// Own bit layout: 0x01 untrusted, 0x02 id mismatch, 0x04 expired, 0x08 not yet valid, 0x10
		// invalid, 0x20 date invalid. getSslErrorMessage reads these bits and setSslAccess stores
		// them, so changing one changes both.
		int sslErrorFlags = error.hasError(SslError.SSL_UNTRUSTED) ? 0x01 : 0;
		sslErrorFlags |= error.hasError(SslError.SSL_IDMISMATCH) ? 0x02 : 0;
		sslErrorFlags |= error.hasError(SslError.SSL_EXPIRED) ? 0x04 : 0;
		sslErrorFlags |= error.hasError(SslError.SSL_NOTYETVALID) ? 0x08 : 0;
		sslErrorFlags |= error.hasError(SslError.SSL_INVALID) ? 0x10 : 0;
		sslErrorFlags |= error.hasError(SslError.SSL_DATE_INVALID) ? 0x20 : 0;
		return sslErrorFlags;
	}
}
