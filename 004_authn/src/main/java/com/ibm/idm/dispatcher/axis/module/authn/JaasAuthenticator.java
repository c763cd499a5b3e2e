package com.ibm.idm.dispatcher.axis.module.authn;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.commons.logging.Log;

/**
 * Sets up callback handler and invokes underlying JAAS authentication process
 */
final class JaasAuthenticator {

    /**
     * Name of the JAAS login configuration entry used for authentication
     */
    private static final String JAAS_CFG_NAME = "IsimAxis2Jaas";

	private final Log log;

    private final JaasCallbackHandler callbackHandler;

	/**
	 * Simple handler that supplies the user name and password to the
	 * name and password callbacks of the JAAS login modules.
	 */
	class JaasCallbackHandler implements CallbackHandler {
		private final String uname;
		private final String pass;

		private final Log log;

		JaasCallbackHandler(final String uname, final String pass, Log log) {
			this.uname = uname;
			this.pass = pass;

			this.log = log;
		}

		/**
		 * This method is called internally by the JAAS layer. Any callback other than
		 * a name or password callback is rejected.
		 */
		public void handle(final Callback[] callbacks) throws IOException, UnsupportedCallbackException {
			// Callbacks are filled in array order. An unsupported one stops the loop after the
			// earlier ones were already set, and the exception goes back to the JAAS layer.
			for (int i = 0; i < callbacks.length; i++) {
				if (callbacks[i] instanceof NameCallback) {
					final NameCallback nameCallback = (NameCallback)callbacks[i];
					nameCallback.setName(this.uname);

					this.log.debug("Callback handler setting username");
				}
				else if (callbacks[i] instanceof PasswordCallback) {
					final PasswordCallback passwordCallback = (PasswordCallback)callbacks[i];
					// toCharArray yields a new array on each call, so repeated password callbacks
					// never share one array.
					passwordCallback.setPassword(this.pass.toCharArray());

					this.log.debug("Callback handler setting password");
				}
				else {
					throw new UnsupportedCallbackException(callbacks[i]);
				}
			}

			this.log.debug("Callback handler complete");
		}
	}

	/**
	 * Provides a wrapper to hold the result of the authentication transaction with the Jaas
	 * framework. In addition to the boolean (indicating if the requestor was authenticated
	 * or not), there may be a message associated with this. The message is set as an empty
	 * string if a message is not present.
	 */
	static final class AuthenticationResult {
		private boolean isAuthenticated;
		private String message;

		AuthenticationResult(boolean isAuthenticated, String message) {
			this.isAuthenticated = isAuthenticated;
			// A null message is stored as empty, so getMessage never returns null. The handler
			// passes it to sendError and AxisFault.
			this.message = (message == null) ? "" : message;
		}

		boolean isAuthenticated() {
			return this.isAuthenticated;
		}

		String getMessage() {
			return this.message;
		}
	}

    /**
     * Creates an authenticator for the given credentials.
     *
     * @param username Credential's user name
     * @param password Credential's password
     * @param logger Log to write messages to
     */
	JaasAuthenticator(final String username, final String password, Log logger) {
		// Nulls are rejected up front. The handler's split never produces them, so these checks
		// only guard other callers.
		if (username == null) throw new IllegalArgumentException();
		if (password == null) throw new IllegalArgumentException();
		if (logger == null) throw new IllegalArgumentException();

		this.log = logger;

		this.callbackHandler = new JaasCallbackHandler(username, password, logger);
	}

	/**
	 * Executes the JAAS login operation using the configured login entry.
	 *
	 * @return the result of the authentication; on failure it holds the exception message
	 */
	AuthenticationResult login() {
		// Every path below assigns result, so null is never returned.
		AuthenticationResult result = null;

		try {
			this.log.debug("In JaasAuthenticator.login()");
			this.log.debug("Creating JAAS LoginContext with name: " + JAAS_CFG_NAME);
	        // If the configuration has no usable IsimAxis2Jaas entry, the LoginException is caught
	        // below and becomes a failed result rather than a thrown error.
	        LoginContext loginContext = new LoginContext(JAAS_CFG_NAME, this.callbackHandler);

	        this.log.debug("Invoking LoginContext.login()");
	        loginContext.login();

	        result = new AuthenticationResult(true, "");
		}
		catch (LoginException lExcp) {
			this.log.warn("Login failed", lExcp);
			this.log.warn(lExcp.getMessage());
			// getMessage may be null here; the constructor turns that into an empty message.
			result = new AuthenticationResult(false, lExcp.getMessage());
		}
		catch (Exception excp) {
			// Runtime failures are also turned into a failed result, so login never throws.
			this.log.warn("Login failed", excp);
			this.log.warn(excp.getMessage());
			result = new AuthenticationResult(false, excp.getMessage());
		}

		return result;
	}
}
