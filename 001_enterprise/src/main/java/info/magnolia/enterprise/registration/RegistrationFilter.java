/*
 * Servlet filter that holds back every request until an enterprise license is on record, and
 * renders a Freemarker registration page in place of the requested content. doFilter hands each
 * request to handle, which reads the license manager's status for "enterprise". When no license is
 * stored and both the key and owner request parameters are non-empty, it extracts the license from
 * the key, checks the owner and the default version range, stores it and lets the request through.
 * Each failed check renders the page with a LicenseStatus saying why. Each passing path sets a
 * registration header before the chain continues.
 */
package info.magnolia.enterprise.registration;

import freemarker.template.TemplateException;

import info.magnolia.cms.filters.AbstractMgnlFilter;
import info.magnolia.cms.pddescriptor.ProductDescriptorExtractor;
import info.magnolia.freemarker.FreemarkerHelper;
import info.magnolia.license.License;
import info.magnolia.license.LicenseConsts;
import info.magnolia.license.LicenseManager;
import info.magnolia.license.LicenseStatus;
import info.magnolia.license.LicenseUtil;
import info.magnolia.objectfactory.Components;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.inject.Inject;
import javax.jcr.RepositoryException;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * Magnolia enterprise registration filter.
 */
public class RegistrationFilter extends AbstractMgnlFilter {

    /**
     * Class-path template written to the response on every path where handle returns false.
     */
    private static final String TEMPLATE_NOT_REGISTERED = "info/magnolia/enterprise/registration/not-registered.html";

    private static final String REGISTRATION_URL = "https://registration.vendor.example/";
    /**
     * Both parameters must be non-empty before handle attempts a registration; if either is
     * missing, the plain registration page is shown.
     */
    private static final String LICENSEKEY_PARAM = "magnolia_license_key";
    private static final String LICENSEOWNER_PARAM = "magnolia_license_owner";

    private final FreemarkerHelper freemarkerHelper;

    @Inject
    public RegistrationFilter(FreemarkerHelper freemarkerHelper) {
        this.freemarkerHelper = freemarkerHelper;
    }

    /**
     * The chain continues only when handle returns true; on false the template has already been
     * written to the response, so the request ends here.
     */
    @Override
    public void doFilter(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws IOException, ServletException {
        try {
            boolean mustChain = handle(request, response);
            if (mustChain) {
                chain.doFilter(request, response);
            }

        } catch (TemplateException e) {
            // doFilter may only throw IOException or ServletException, so template and repository
            // failures are wrapped as unchecked exceptions.
            throw new RuntimeException(e);
        } catch (RepositoryException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     *
     * @param request ServletRequest
     * @param response ServletResponse
     * @return <code>true</code> if filter should continue to chain, <code>false</code> otherwise.
     * @throws IOException
     * @throws ServletException
     * @throws TemplateException
     * @throws RepositoryException
     */
    private boolean handle(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException, TemplateException, RepositoryException {
        // Three outcomes follow from this flag and the two parameters: registered gives the header
        // and chain; unregistered with both values attempts registration; unregistered otherwise
        // renders the empty page.
        boolean isRegistered = isRegistered();
        String licenseKey = request.getParameter(LICENSEKEY_PARAM);
        String licenseOwner = request.getParameter(LICENSEOWNER_PARAM);

        if (!isRegistered && (StringUtils.isNotEmpty(licenseKey) && StringUtils.isNotEmpty(licenseOwner))) {
            License license = null;
            // Fallback status reported when extraction fails, so the page shows
            // "license.invalid.empty"; license is still null at this point.
            LicenseStatus licenseStatus = new LicenseStatus(2, "license.invalid.empty", license);

            // RegistrationUtil swallows IO, PGP and security exceptions and returns null, so an
            // unreadable or tampered key arrives here as null, not as an exception.
            String extractedLicense = RegistrationUtil.extractLicense(licenseKey);
            if (extractedLicense != null) {
                Properties properties = LicenseUtil.getStringAsProperties(extractedLicense);
                license = new License("enterprise", licenseOwner, properties);

                // The owner check applies only when the decrypted properties carry an "owner"
                // entry, and it compares exactly against the untrimmed parameter, so "ab " fails
                // against a license owner of "ab".
                if (properties.containsKey("owner") && !StringUtils.equals(properties.get("owner").toString(), licenseOwner)) {
                    licenseStatus = new LicenseStatus(2, "license.invalid.owner", license);
                    renderRegistrationTemplate(request, response, licenseStatus);
                    return false;
                }

                // A license without a "versions" entry is accepted only if the running version
                // lies in the default range; a license with that entry skips this check here.
                if (!properties.containsKey("versions")) {
                    if (!LicenseConsts.DEFAULT_VERSION_RANGE.contains(LicenseUtil.getMagnoliaVersion())) {
                        licenseStatus = new LicenseStatus(2, "license.invalid.version", license);
                        renderRegistrationTemplate(request, response, licenseStatus);
                        return false;
                    }
                }

                // The key is stored with all whitespace removed and the owner trimmed, under the
                // same "enterprise" id that isRegistered queries, so later requests pass straight
                // through.
                LicenseManager.getInstance().storeLicense("enterprise", cleanup(licenseKey), licenseOwner.trim());

                addRegistrationHeaders(response);
                return true;
            }

            // Reached only when extraction returned null, so the status still carries the
            // empty-license message.
            renderRegistrationTemplate(request, response, licenseStatus);
            return false;
        } else if (!isRegistered) {
            renderRegistrationTemplate(request, response);
            return false;
        }

        addRegistrationHeaders(response);
        return true;
    }

    private void renderRegistrationTemplate(HttpServletRequest request, HttpServletResponse response, LicenseStatus licenseStatus) throws IOException, TemplateException {
        // Model for the template; its keys are the variable names the template reads.
        Map paramMap = new HashMap();

        paramMap.put("contextPath", request.getContextPath());
        paramMap.put("magnoliaURL", request.getRequestURL());

        paramMap.put("registrationURL", REGISTRATION_URL);

        // The descriptor component is looked up on each render, and version and edition are read
        // by the keys "VersionNumber" and "Edition".
        ProductDescriptorExtractor productDescriptorExtractor = Components.getComponent(ProductDescriptorExtractor.class);
        String magnoliaVersion = productDescriptorExtractor.get("VersionNumber");
        String magnoliaEdition = productDescriptorExtractor.get("Edition");

        paramMap.put("magnoliaVersion", magnoliaVersion);
        paramMap.put("magnoliaEdition", magnoliaEdition);
        paramMap.put("licenseStatus", licenseStatus);
        // getSession() creates a session if none exists; the "csrf" attribute may still be null
        // and is passed as is.
        paramMap.put("csrfToken", request.getSession().getAttribute("csrf"));

        // Content type is set before getWriter is called, so it takes effect on the rendered page.
        response.setContentType("text/html");

        freemarkerHelper.render(TEMPLATE_NOT_REGISTERED, paramMap, response.getWriter());
    }

    /**
     * Used when no key was submitted, so the template receives a null licenseStatus.
     */
    private void renderRegistrationTemplate(HttpServletRequest request, HttpServletResponse response) throws IOException, TemplateException {
        renderRegistrationTemplate(request, response, null);
    }

    private void addRegistrationHeaders(HttpServletResponse res) {
        res.setHeader("X-Magnolia-Registration", "Registered");
    }

    private boolean isRegistered() {
        LicenseStatus licenseStatus = LicenseManager.getInstance().getLicenseStatus("enterprise");

        // Any stored license counts as registered, even an invalid one: a status that is not valid
        // with message "license.invalid.owner" still returns true, and only the
        // "license.invalid.empty" message blocks requests.
        return licenseStatus.isValid() || !"license.invalid.empty".equals(licenseStatus.getMessage());
    }

    /**
     * Removes all whitespace.
     *
     * @param string string which should be cleaned up
     * @return string without whitespace
     */
    private String cleanup(String string) {
        // The \s class removes spaces, tabs and line breaks anywhere, so "AB CD\nEF" becomes
        // "ABCDEF", as pasted multi-line keys often contain breaks.
        return string.replaceAll("\\s", "");
    }
}
