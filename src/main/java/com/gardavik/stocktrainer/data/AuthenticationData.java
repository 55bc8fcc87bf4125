/*
 * Mutable holder for one authentication exchange: identity, credentials, security-question data,
 * country, and the login and authentication modes. Each value can be reached both as a public
 * field and through a getter/setter pair. No method validates or transforms anything, so a value
 * read back is exactly the one last stored. String fields start as empty strings rather than null,
 * though the setters accept null.
 */
package com.gardavik.stocktrainer.data;

import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.LoginManager;

public class AuthenticationData
{
	public String					userName			= "";
	public String					userEmail			= "";
	public String					encryptedPassword	= "";
	/**
	 * Starts true, so an instance whose outcome was never recorded reports success.
	 */
	public boolean					success				= true;
	public String					defaultCountry		= "";
	public String					selectedQuestionIDs	= "";
	public String					securityAnswers		= "";
	/**
	 * Defaults to NOT_LOGGEDIN; together with authType defaulting to LOGIN, a fresh instance
	 * describes a login attempt by a user not yet logged in.
	 */
	public LoginManager.LoginType	loginType			= LoginManager.LoginType.NOT_LOGGEDIN;

	public Constants.AuthenticationType authType		= Constants.AuthenticationType.LOGIN;

	public Constants.AuthenticationType getAuthType()
	{
		return authType;
	}

	public String getDefaultCountry()
	{
		return defaultCountry;
	}

	public String getEncryptedPassword()
	{
		return encryptedPassword;
	}

	public LoginManager.LoginType getLoginType()
	{
		return loginType;
	}

	public String getSecurityAnswers()
	{
		return securityAnswers;
	}

	public String getSelectedQuestionIDs()
	{
		return selectedQuestionIDs;
	}

	public String getUserEmail()
	{
		return userEmail;
	}

	public String getUserName()
	{
		return userName;
	}

	public boolean isSuccess()
	{
		return success;
	}

	public void setAuthType(Constants.AuthenticationType authType)
	{
		this.authType = authType;
	}

	public void setDefaultCountry(String defaultCountry)
	{
		this.defaultCountry = defaultCountry;
	}

	public void setEncryptedPassword(String encryptedPassword)
	{
		this.encryptedPassword = encryptedPassword;
	}

	public void setLoginType(LoginManager.LoginType loginType)
	{
		this.loginType = loginType;
	}

	public void setSecurityAnswers(String securityAnswers)
	{
		this.securityAnswers = securityAnswers;
	}

	public void setSelectedQuestionIDs(String selectedQuestionIDs)
	{
		this.selectedQuestionIDs = selectedQuestionIDs;
	}

	public void setSuccess(boolean success)
	{
		this.success = success;
	}

	public void setUserEmail(String userEmail)
	{
		this.userEmail = userEmail;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

}
