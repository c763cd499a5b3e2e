package com.ibm.idm.dispatcher.tdi;

import com.ibm.di.dispatcher.remote.AdapterExecStatus;
import com.ibm.di.dispatcher.remote.AdapterSearchStatus;
import com.ibm.idm.dispatcher.ResultStatus;

/**
 * Translates TDI operation codes to Dispatcher result codes.
 * 
 */
final class DispatcherStatusMapper
{

	/**
	 * Not meant to be instantiated
	 */
	private DispatcherStatusMapper()
	{

	}

	/**
	 * Maps a TDI status code to a Dispatcher result code.
	 * 
	 * @param aes
	 *            The result status object to map.
	 * @return The result code (i.e. SUCCESS)
	 * @throws IllegalArgumentException
	 *             If aes is null.
	 */
	static ResultStatus.Code mapTdiStatus(AdapterExecStatus aes)
	{
		// Null is rejected outright, but a null or empty status code is not. It falls through and
		// reports FAILURE.
		if (aes == null) {
			throw new IllegalArgumentException();
		}

		ResultStatus.Code result = ResultStatus.Code.FAILURE;

		if (aes.getStatusCode() != null && aes.getStatusCode().length() > 0) {
			// A non-numeric status code throws NumberFormatException out of this method instead of
			// mapping to FAILURE.
			int aesVal = Integer.valueOf(aes.getStatusCode());

			// Only codes 1 and 3 are recognised. Every other number, including 0 and 2, maps to
			// FAILURE.
			switch (aesVal) {
			case 1:
				result = ResultStatus.Code.SUCCESS;

				break;

			case 3:
				result = ResultStatus.Code.WARNING;

				break;

			default:
				result = ResultStatus.Code.FAILURE;

				break;
			}
		}

		return result;
	}

	/**
	 * Maps a TDI search status code to a Dispatcher result code.
	 * 
	 * @param ass
	 *            The search status object to map.
	 * @return The result code (i.e. SUCCESS)
	 * @throws IllegalArgumentException
	 *             If ass is null.
	 */
	static ResultStatus.Code mapTdiSearchStatus(AdapterSearchStatus ass)
	{
		if (ass == null) {
			throw new IllegalArgumentException();
		}

		ResultStatus.Code result = ResultStatus.Code.FAILURE;

		if (ass.getStatusCode() != null && ass.getStatusCode().length() > 0) {
			int assVal = Integer.valueOf(ass.getStatusCode());

			// Code 2 or the error flag wins over any other code, so an errored search with code 1
			// still reports FAILURE.
			if (assVal == 2 || ass.didErrorOccur()) {
				result = ResultStatus.Code.FAILURE;
			}
			else if (assVal == 1 || assVal == 3) {
				result = ResultStatus.Code.SUCCESS;

				// Codes 1 and 3 both count as success. A search that is not finished reports
				// MORE_DATA instead, so the caller goes on paging. Codes other than 1, 2 and 3
				// with no error keep the FAILURE default.
				if (!ass.isSearchFinished()) {
					result = ResultStatus.Code.MORE_DATA;
				}
			}
		}

		return result;
	}
}
