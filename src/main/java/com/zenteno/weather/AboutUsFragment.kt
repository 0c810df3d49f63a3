/*
 * Shows an about screen built from an AboutUsOptions argument: it fills the texts, version fields
 * and logo, and wires the mail, regulations and privacy links. The options are read lazily from
 * the "OPTIONS" argument that newInstance stores, so any member that reads options throws
 * IllegalStateException if the fragment was created without it. onAttach runs first: it may switch
 * the default locale to Polish and keeps the host as a PrivacyPolicyListener. onCreateView then
 * inflates the layout under a dialog theme, looks up every view, and only after that attaches the
 * click handlers, because those handlers use the looked-up fields.
 */
package com.zenteno.weather

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ShareCompat.IntentBuilder as EmailComposer
import androidx.fragment.app.Fragment
import pl.zenteno.android.aboutUs.connector.AboutUsOptions
import pogoda.weather.R
import java.util.Locale

class AboutUsFragment : Fragment() {
    /**
     * Resolved on first access rather than at construction, because newInstance sets the arguments
     * only after the constructor has run; the key must match the one used there.
     */
    private val options: AboutUsOptions by lazy {
        arguments?.getParcelable<AboutUsOptions>("OPTIONS")
            ?: throw IllegalStateException("Intent Argument OPTIONS is missing")
    }
    /**
     * Set in onAttach only when the host implements PrivacyPolicyListener, and cleared in
     * onDetach, so a privacy click does nothing at other times.
     */
    private var listener: PrivacyPolicyListener? = null

    private lateinit var aboutApp: TextView
    private lateinit var advertising: TextView
    private lateinit var contactMail: TextView
    private lateinit var legalIssues: TextView
    private lateinit var supportMail: TextView
    private lateinit var biuroMail: TextView

    private lateinit var regulationsLink: TextView
    private lateinit var appVersionNameValue: TextView
    private lateinit var appVersionCodeValue: TextView
    private lateinit var privacyLink: TextView
    private lateinit var logo: ImageView

    /**
     * Must run after the views are looked up in onCreateView, since each handler is set on a
     * lateinit field that would otherwise throw UninitializedPropertyAccessException.
     */
    private fun bindClickListeners() {
        supportMail.setOnClickListener {
            EmailComposer.from(activity).apply {
                setType("message/rfc822")
                addEmailTo("support@company.example")
                setSubject(options.appName)
                // The body ends with the device brand and model, the Android release and the app
                // name and version, so a support mail carries the sender's environment; the
                // version shows as the name followed by the code in parentheses, e.g. 1.1.0(13).
                setText(getString(R.string.aboutUs_email_content_message) + "\n\n" +
                        getString(R.string.aboutUs_mobile_device_title) + ' ' + Build.BRAND + ' ' + Build.MODEL + '\n' +
                        getString(R.string.aboutUs_android_version_title) + ' ' + Build.VERSION.RELEASE + '\n' +
                        getString(R.string.aboutUs_app_name_title) + ' ' + options.appName + '\n' +
                        getString(R.string.aboutUs_app_version_title) + ' ' + options.appVersionName + "(${options.appVersionCode})" + '\n' +
                        "*****************")
                setChooserTitle(getString(R.string.aboutUs_send_email_title))
                startChooser()
            }
        }

        biuroMail.setOnClickListener {
            // SENDTO with a mailto URI limits the chooser to mail apps; unlike the support mail,
            // no subject or body is added.
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.fromParts("mailto", "biuro@company.example", null)
            }
            startActivity(
                Intent.createChooser(
                    intent,
                    getString(R.string.aboutUs_send_email_title)
                )
            )
        }

        regulationsLink.setOnClickListener {
            startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.aboutUs_regulations_link_intent)))
            )
        }

        privacyLink.setOnClickListener {
            // Hands the request to the host activity instead of opening a link here.
            listener?.onPrivacyPolicyRequested()
        }
    }

    companion object {
        fun newInstance(option: AboutUsOptions) = AboutUsFragment().also {
            it.arguments = Bundle().apply {
                putParcelable("OPTIONS", option)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The inflater is cloned with this theme, so the layout's views take its attributes
        // whatever the host activity's theme is.
        val contextThemeWrapper = ContextThemeWrapper(activity, R.style.AlertDialog_AppCompat)
        val localInflater = inflater.cloneInContext(contextThemeWrapper)
        // Inflate the layout for this fragment
        return localInflater.inflate(R.layout.fragment_about_us, container, false)
            .also { about ->
                aboutApp = about.findViewById(R.id.about_app)
                advertising = about.findViewById(R.id.advertising)
                contactMail = about.findViewById(R.id.contact_mail)
                legalIssues = about.findViewById(R.id.legal_issues)
                supportMail = about.findViewById(R.id.support_mail)
                biuroMail = about.findViewById(R.id.biuro_mail)
                regulationsLink = about.findViewById(R.id.regulations_link)
                privacyLink = about.findViewById(R.id.privacy_link)
                logo = about.findViewById(R.id.logo)
                appVersionNameValue = about.findViewById(R.id.app_version_name_value)
                appVersionCodeValue = about.findViewById(R.id.app_version_code_value)


                bindClickListeners()
                // Only the white variant is set here; otherwise the logo keeps the image the
                // layout declares.
                if (options.isLogoWhite) {
                    logo.setImageResource(R.drawable.zenteno_logo_white)
                }


                aboutApp.text = getString(
                    R.string.aboutUs_about_app_content,
                    options.appName,
                    options.contentPart3
                )
                advertising.text = getString(R.string.aboutUs_advertising_content, options.appName)
                contactMail.text = getString(R.string.aboutUs_contact_mail_title, options.appName)
                legalIssues.text =
                    getString(
                        R.string.aboutUs_legal_issues_content,
                        options.legalIssuesContentPart2
                    )

                appVersionNameValue.text = options.appVersionName
                // appVersionCode is numeric, so it is converted to text before display; passing
                // the Int straight to setText would be taken as a string resource id.
                appVersionCodeValue.text = options.appVersionCode.toString()
            }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When the app is not multilingual, the Polish locale is set both as the JVM default and
        // on the context's resources before the view is inflated, so the getString calls in
        // onCreateView return Polish strings. Reading options here requires the arguments to be
        // set already.
        if (!options.isMultilanguage) {
            val locale = Locale("pl")
            Locale.setDefault(locale)
            val config = Configuration().apply {
                this.locale = locale
            }

            context.resources?.updateConfiguration(config, context.resources?.displayMetrics)
        }

        if (context is PrivacyPolicyListener) {
            listener = context
        }
    }
}
