package vet.inpulse.core.client.apis.impl

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.accept
import io.ktor.client.request.get
import io.ktor.http.ContentType
import io.ktor.http.Url
import io.ktor.http.isSuccess
import vet.inpulse.core.client.apis.ApplicationApi
import vet.inpulse.core.models.model.Drug
import vet.inpulse.core.models.model.DrugCombination
import vet.inpulse.core.models.model.Species
import vet.inpulse.shared.all.log.LoggerInterface
import java.util.UUID

/**
 * Every call returns a Result and never throws: transport errors, non-2xx statuses and body
 * decoding errors all come back as Result.failure.
 */
class ApplicationApiKtor(val logger: LoggerInterface, val baseUrl: Url, val client: HttpClient): ApplicationApi {
    override suspend fun getAllDrugClassifications(): Result<List<Drug.Classification>> {
        val url = baseUrl / "static_data/drugs_classifications"
        return try {
            val response = client.get(url){
                accept(ContentType.Application.Json)
            }
            // A non-2xx status becomes an ApiException here, so it reaches the catch below and is
            // returned as a failure instead of being decoded as data.
            if (!response.status.isSuccess()) throw ApiException(response)
            // Decoding runs inside the try, so a body that doesn't match the expected list also
            // yields a failure.
            Result.success(response.body<List<Drug.Classification>>())
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    override suspend fun getAllDrugCombinations() : Result<List<DrugCombination>> {
        val url = baseUrl / "static_data/drugs_combinations"
        return try {
            val response = client.get(url){
                accept(ContentType.Application.Json)
            }
            if (!response.status.isSuccess()) throw ApiException(response)
            Result.success(response.body<List<DrugCombination>>())
        } catch (e: Throwable){
            Result.failure(e)
        }
    }

    override suspend fun getAllDrugs() : Result<List<Drug>> {
        val url = baseUrl / "static_data/drugs"
        return try {
            val response = client.get(url){
                accept(ContentType.Application.Json)
            }
            if (!response.status.isSuccess()) throw ApiException(response)
            Result.success(response.body<List<Drug>>())
        } catch (e: Throwable){
            Result.failure(e)
        }
    }

    override suspend fun getAllSpecies(): Result<List<Species>> {
        val url = baseUrl / "static_data/species"
        return try {
            val response = client.get(url){
                accept(ContentType.Application.Json)
            }
            if (!response.status.isSuccess()) throw ApiException(response)
            Result.success(response.body<List<Species>>())
        } catch (e: Throwable){
            Result.failure(e)
        }
    }

    override suspend fun getOrCreateOrganization(): Result<UUID> {
        val url = baseUrl / "organization/get_or_register"
        return try {
            val response = client.get(url){
                accept(ContentType.Application.Json)
            }
            if (!response.status.isSuccess()) throw ApiException(response)
            // The body is decoded as a single UUID, not as a list like the static data calls.
            Result.success(response.body<UUID>())
        } catch (e: Throwable){
            Result.failure(e)
        }
    }
}
