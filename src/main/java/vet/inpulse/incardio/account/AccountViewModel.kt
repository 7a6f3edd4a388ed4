/*
 * Runs a sign-in flow: check that an email exists, authenticate, pick an organization, then save
 * and report a session. Results reach observers only through the LiveData fields, mostly as
 * one-shot Event wrappers. setSelectedEmail stores the email that attemptLogin needs, and
 * attemptLogin stores the token, password and organization that selectOrganization reads. When
 * there is more than one organization, the chooser screen must call setSelectedOrganization before
 * selectOrganization.
 */
package vet.inpulse.incardio.account

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import vet.inpulse.incardio.BaseViewModel
import vet.inpulse.incardio.core.entity.incloud.AuthSession
import vet.inpulse.incardio.core.entity.incloud.Organization
import vet.inpulse.incardio.core.exceptions.database.DatabaseException
import vet.inpulse.incardio.core.exceptions.incloud.InCloudException
import vet.inpulse.incardio.utils.Event

class AccountViewModel : BaseViewModel()
{
	val isLoggingIn = MutableLiveData<Boolean>()
	val loginResult = MutableLiveData<Event<LoginResult>>()
	val currentScreen = MutableLiveData<Event<AccountScreen>>()
	val selectedEmail = MutableLiveData<String>()
	val currentPassword = MutableLiveData<String>()
	val currentToken = MutableLiveData<String>()
	val organizationOptions = MutableLiveData<List<Organization>>()
	val currentOrganization = MutableLiveData<Organization>()
	val enableVerify = MutableLiveData(true)
	val emailExists = MutableLiveData<Boolean>()

	/**
	 * IOException is tested as the cause first, so a wrapped network failure counts as a network
	 * error even when the wrapper is an InCloudException. Any other error is only logged and posts
	 * no loginResult.
	 */
	private fun handleError(e : Throwable)
	{
		when
		{
			e.cause is IOException ->
				loginResult.postValue(Event(LoginResult.NetworkError(e)))
			e is InCloudException ->
				loginResult.postValue(Event(LoginResult.InvalidCredentials))
			else ->
			{
				logger.e(e) {"handle error"}
			}
		}
	}

	fun attemptLogin(password : String)
	{
		val email = selectedEmail.value
		// Without an email from setSelectedEmail, the flow returns to the welcome screen.
		if(email == null)
		{
			currentScreen.postValue(Event(AccountScreen.Welcome))
			return
		}
		isLoggingIn.postValue(true)
		// isLoggingIn is reset in invokeOnCompletion, so it clears on success, on an early return
		// and on a thrown error.
		viewModelScope.launch {
			val token = try
			{
				withContext(Dispatchers.IO)
				{
					communicator.authenticate(email, password)
				}
			}
			catch(e : Throwable)
			{
				handleError(e)
				return@launch
			} ?: throw IllegalStateException("should not get here without token")
			val orgs = try
			{
				val deferred = async()
				{
					withContext(Dispatchers.IO)
					{
						communicator.getInCloudSystemsFromUser(token)
					}
				}
				deferred.await()
			}
			catch(e : Throwable)
			{
				loginResult.postValue(Event(LoginResult.NetworkError(e)))
				return@launch
			}
			// Only Organization instances are kept, so a list of other system types counts as
			// NoOrgs.
			val organizations = orgs.filterIsInstance<Organization>()
			when
			{
				organizations.isEmpty() -> loginResult.postValue(Event(LoginResult.NoOrgs))
				// These use .value rather than postValue because selectOrganization reads them
				// straight away. Posted values might not have landed yet, and the null checks
				// there would throw.
				organizations.size == 1 ->
				{
					currentOrganization.value = organizations.first()
					currentPassword.value = password
					currentToken.value = token
					selectOrganization()
				}
				else ->
				{
					organizationOptions.postValue(organizations)
					currentPassword.postValue(password)
					currentToken.postValue(token)
					currentScreen.postValue(Event(AccountScreen.OrganizationChooser))
				}
			}
		}.invokeOnCompletion {
			isLoggingIn.postValue(false)
		}
	}

	fun selectOrganization()
	{
		val token = currentToken.value
		if(token == null)
		{
			throw IllegalArgumentException("Can't get here with null token.")
		}
		val organization = currentOrganization.value
		if(organization == null)
		{
			throw IllegalArgumentException("Can't get here with null organization.")
		}
		val email = selectedEmail.value
		if(email == null)
		{
			throw IllegalArgumentException("Can't get here with null email.")
		}
		val password = currentPassword.value
		if(password == null)
		{
			throw IllegalArgumentException("Can't get here with null password.")
		}
		// The organization is saved before the user information is fetched. So if the fetch or the
		// veterinarian save fails, the saved organization stays.
		viewModelScope.launch {
			val vet = try
			{
				withContext(Dispatchers.IO)
				{
					incloudDB.saveInCloudSystem(organization)
					val vet = communicator.getUserInformation(token, organization.id)
					userDb.saveVeterinarian(vet)
					vet
				}
			}
			catch(e : Throwable)
			{
				when(e)
				{
					is InCloudException -> loginResult.postValue(Event(LoginResult.NetworkError(e)))
					is DatabaseException -> loginResult.postValue(Event(LoginResult.DbError(e)))
					else ->
					{
						loginResult.postValue(Event(LoginResult.UnknownError(e)))
						logger.e(e) {"failed to select organization"}
					}
				}
				return@launch
			}
			// The !! operators assume the server returns a name and id for the veterinarian and an
			// id for the organization.
			val session = AuthSession(
				email, password, vet.name!!, vet.id!!, organization.id!!, token)
			loginResult.postValue(Event(LoginResult.Success(session, organization.name)))
		}
	}

	fun setSelectedEmail(email : String)
	{
		// Verification stays disabled while the check runs and is re-enabled on every path.
		// Unknown emails only set emailExists to false.
		enableVerify.postValue(false)
		viewModelScope.launch {
			val exists = try
			{
				withContext(Dispatchers.IO) {
					communicator.checkIfUserExists(email)
				}
			}
			catch(e : Throwable)
			{
				handleError(e)
				enableVerify.postValue(true)
				return@launch
			}
			if(exists)
			{
				selectedEmail.postValue(email)
				currentScreen.postValue(Event(AccountScreen.Credentials(email)))
			}
			else
			{
				emailExists.postValue(false)
			}
			enableVerify.postValue(true)
		}
	}

	fun setSelectedOrganization(organization : Organization)
	{
		// Because this is posted, selectOrganization sees the new value only after the main thread
		// handles the post.
		currentOrganization.postValue(organization)
	}
}
