package com.ibm.idm.dispatcher.axis.module.authn;

import java.util.Map;

import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.engine.Handler;
import org.apache.axis2.handlers.AbstractHandler;
import org.apache.axis2.transport.http.server.AxisHttpResponse;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This Handler processes the incoming authentication data by calling a JAAS
 * module for authentication.
 */
public class IncomingAuthnHandler extends AbstractHandler
{
	private static final String LOGGER_NAME = "ISIM_BasicAuthnModule_InboundHandler";

	private static final String AUTH_HEADER = "Authorization";
	private static final String BASIC = "Basic";

	private Log logProvider = LogFactory.getLog(LOGGER_NAME);

	/**
	 * Writes a message to the log indicating a InvocationResponse value was returned.
	 *
	 * @param response
	 */
	private void logInvocationResponse(InvocationResponse response)
	{
		logProvider.debug("IncomingAuthHandler is returning: " + response.toString());

		return;
	}

	/**
	 * This method is called by Axis at invocation time. This override extracts the
	 * Basic authentication header from the transport headers of the request.
	 * After extracting the Authorization header value, it is passed to
	 * a JAAS module for validation.
	 *
	 * @param msgCtx - The MessageContext that is passed to the module on each request
	 * @return InvocationResponse - CONTINUE lets Axis go on with the message flow
	 *                              ABORT tells Axis to stop processing the message
	 * @throws AxisFault - If the header is missing or invalid, or authentication fails
	 **/
	public InvocationResponse invoke(MessageContext msgCtx) throws AxisFault
	{
		// By default, we tell Axis to stop the message flow
		InvocationResponse result = InvocationResponse.ABORT;

		// Get the inbound headers from the transport
		Object transportHeaders = msgCtx.getProperty(MessageContext.TRANSPORT_HEADERS);
		// With no transport headers no fault is thrown; the flow is stopped quietly by returning
		// the default ABORT.
		if (transportHeaders != null)
		{
			// Let's let the user know if we got the expected headers
			logProvider.debug("TRANSPORT_HEADERS class: " + transportHeaders.getClass().getName());

			// The transport headers are expected as a Map
			Map headers = (Map)transportHeaders;
			// Get the authorization header
			String authVal = (String)headers.get(AUTH_HEADER);
			// A missing header throws a fault, while a malformed or non-Basic header below only
			// returns ABORT.
			if (authVal == null)
			{
				logProvider.debug("No authorization header in request.");

				// "Generic" Axis fault, which produces a SOAP response back to client
				throw new AxisFault("Missing authorization header");
			}

			// Split off authorization type (for example; Basic)
			String[] vals = authVal.split(" ", 2);
			// The limit of 2 keeps everything after the first space in vals[1], so "Basic abc"
			// gives "Basic" and "abc". A header with no space yields one element and ends in ABORT
			// without a fault.
			if (vals.length >= 2)
			{
				// The scheme match is case sensitive, so "basic" or any other scheme falls through
				// to ABORT.
				if (BASIC.compareTo(vals[0]) == 0)
				{
					//vals[1] is the encoded user:password string
					String encodedCred = vals[1];
					// Both the byte conversion and the String built from the decoded bytes use the
					// platform default charset.
					byte[] bytes = Base64.decodeBase64(encodedCred.getBytes());
					String decodedCred = new String(bytes);

					// Invoke the JAAS module
					JaasAuthenticator.AuthenticationResult authResult = this.doJaasAuthentication(decodedCred);

					// Did our JAAS module succeed?
					if (authResult.isAuthenticated())
					{
						// Authentication was successful; have Axis continue processing the message.
						result = InvocationResponse.CONTINUE;
					}
					else
					{
						// Return a 401 to the client to indicate authentication failed
						setHttpUnauthorized(msgCtx, authResult);
					}
				}
			}
		}

		// Only reached when no fault was thrown, so failed logins and bad headers are not logged
		// here.
		logInvocationResponse(result);

		return result;
	}

	/**
	 * Encapsulates the logic for setting the HTTP status code to 401 and setting the
	 * exception message as the HTTP response body.
	 *
	 * @param msgCtx
	 * 			 - if OutTransportInfo property exists and is of type AxisHttpResponse,
	 * 			an HTTP 401 will be sent to the client. This is the only supported
	 * 			case right now.
	 * @param authResult
	 * 			- message to be returned to the client in the HTTP response body
	 * @throws AxisFault - always, so that Axis stops processing the request
	 */
	private void setHttpUnauthorized(MessageContext msgCtx, JaasAuthenticator.AuthenticationResult authResult) throws AxisFault {
		// Read by literal key. Only an AxisHttpResponse value gets the 401 written; every other
		// case just throws.
		Object outTransportInfo = msgCtx.getProperty("OutTransportInfo");

		if (outTransportInfo != null)
		{
			if (outTransportInfo instanceof AxisHttpResponse)
			{
				logProvider.debug("Setting HTTP unauthorized status response");
				AxisHttpResponse ahs = (AxisHttpResponse)outTransportInfo;
				// Tell the client what type of authorization to send in response
				ahs.setHeader("WWW-Authenticate", "");  // TODO: Provide the correct realm here
				// Tell the client that they were unauthorized for this request
				ahs.setStatus(401);
				// Axis2's server answers the fault below with the status this property names, else 500
				msgCtx.setProperty(org.apache.axis2.Constants.HTTP_RESPONSE_STATE, "401");
				// Sends the message back to the client
				ahs.sendError(401, authResult.getMessage());
				// Throw a fault so Axis does not go on processing the service request
				throw new AxisFault(authResult.getMessage());
			}
			else
			{
				// TODO: Add exception text/logging to the else of the if statement above
				// We throw an Axis fault to tell the Axis engine that the service should
				// not be run.
				throw new AxisFault(authResult.getMessage());
			}
		}
		else
		{
			// TODO: Add exception text/logging to the else of the if statement above
			throw new AxisFault(authResult.getMessage());
		}
	}

	/**
	 * Executes the actual JAAS authentication.
	 *
	 * @param decodedBACred
	 *        - the Basic Auth user name/password, decoded from the Base64 encoding that was included in the Auth header
	 * @throws AxisFault - if the credential has no user name/password separator
	 */
	private JaasAuthenticator.AuthenticationResult doJaasAuthentication(String decodedBACred) throws AxisFault
	{
		// Split uname from password
		String[] userpass = decodedBACred.split(":", 2);
		// The limit of 2 lets the password contain colons, so "u:a:b" gives "u" and "a:b". "u:"
		// and ":p" also pass, with an empty password or user name. A credential with no colon
		// throws a fault.
		if (userpass.length >= 2)
		{
			String uname = userpass[0];
			String pass = userpass[1];

			logProvider.debug("Username: '" + uname + "'");
			// The password itself is never written to the log.
			logProvider.debug("Password: '*****'");

			JaasAuthenticator authenticator = new JaasAuthenticator(uname, pass, this.logProvider);
			return authenticator.login();
		}
		else
		{
			throw new AxisFault("Invalid authorization header");
		}
	}
}
