package com.mivorio.dev526925.app505437;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

/**
 * Produce the about dialog
 * 
 */
final class AboutDialog {

    /**
     * Builds an AlertDialog for the about dialog.
     * 
     * @param context
     *            the context for the dialog
     * @return the AlertDialog for the about dialog
     */
    static AlertDialog createAboutDialog(final Context context) {
        String title = context.getString(R.string.about_dialog_title, 
                context.getString(R.string.app_name));
        // The themed wrapper is used both to inflate the view and to build the dialog, so both
        // share the AboutDialog style.
        Context theme = new ContextThemeWrapper(context, R.style.AboutDialog);
        View view = View.inflate(theme, R.layout.about_dialog, null);

        // Set the version string
        TextView appVersion = view.findViewById(R.id.app_version);
        // Every view lookup is null-checked, so a layout without a given view just skips that
        // section instead of throwing.
        if (appVersion != null) {
            // The version is an empty string if the package lookup failed, and it is still put
            // into the message.
            String version = getAppVersion(context);
            String msg = context.getString(R.string.about_dialog_app_version, 
                    version);
            appVersion.setText(Html.fromHtml(msg));
        }

        TextView coders = view.findViewById(R.id.app_developer);
        if (coders != null) {
            // LinkMovementMethod makes the anchor in the rendered HTML respond to taps; without it
            // the link would only display.
            coders.setMovementMethod(LinkMovementMethod.getInstance());
            String sCoders = context.getString(R.string.about_dialog_developed_by,
                    "<b><a href=\"http://profiles.example/sampledev\">sampledev</a></b>");
            coders.setText(Html.fromHtml(sCoders));
            coders.setVisibility(View.VISIBLE);
        }
        
        TextView build = view.findViewById(R.id.build_version);
        if (build != null) {
            // Set the build version string - append the revision
            String buildVersion = "4.6.1";
            // The build and the revision are joined with a slash, giving "4.6.1/334" for the
            // format argument.
            String msg = context.getString(R.string.about_dialog_build_version,
                    buildVersion + "/" + "334");
            build.setText(msg);
        }

        // Set the copyright notice
        TextView copyright = view.findViewById(R.id.copyright);
        if (copyright != null) {
            String sCopyright = context.getString(R.string.about_dialog_copyright, "2016");
            copyright.setText(sCopyright);
        }

        // Show the Mivorio blurb
        String sMivorioText = "<b><a href=\"http://profiles.example/sampledev\">Mivorio</a></b>";
        
        
        // One listener instance is shared by both the logo and the banner views below.
        final MivorioLinkListener clickListener = new MivorioLinkListener(context);
        View sep = view.findViewById(R.id.about_separator);
        if (sep != null) {
            // The separator, the custom text and the analytics notice are hidden whenever present
            // in the layout.
            sep.setVisibility(View.GONE);
        }
        TextView tv = view.findViewById(R.id.about_mivorio);
        if (tv != null) {
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setText(Html.fromHtml(context.getString(R.string.about_dialog_mivorio_blurb, sMivorioText)));
        }
        View v = view.findViewById(R.id.mivorio_logo);
        if (v != null) {
            v.setOnClickListener(clickListener);
        }
        v = view.findViewById(R.id.mivorio_banner);
        if (v != null) {
            v.setOnClickListener(clickListener);
        }
        
        tv = view.findViewById(R.id.custom_text);
        if (tv != null) {
            tv.setVisibility(View.GONE);
        }
        
        AnalyticsHelper.init();
        
        v = view.findViewById(R.id.analytics_notice);
        if (v != null) {
            v.setVisibility(View.GONE);
        }

        // A positive button with a null listener only dismisses the dialog when pressed.
        return new AlertDialog.Builder(theme)
            .setTitle(title)
            .setView(view)
            .setPositiveButton(android.R.string.ok, null)
            .setIcon(R.drawable.ic_launcher_icon)
            .create();
    }

    /**
     * Gets the app's version string.
     * 
     * @param context the context for the application
     * @return the version string for the app
     */
    private static String getAppVersion(final Context context) {
        // Starting with an empty string means a NameNotFoundException yields "" rather than null.
        String version = "";
        try {
            // The lookup asks for GET_META_DATA, but only versionName is read from the result.
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore
        }
        return version;
    }
}
