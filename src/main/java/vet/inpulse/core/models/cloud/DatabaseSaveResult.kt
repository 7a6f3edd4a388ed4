/*
 * Outcome of saving one entity. Jackson stores the subtype name ("success" or "failed") in a type
 * property and uses it to choose the subclass when reading.
 */
package vet.inpulse.core.models.cloud

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo
import java.util.UUID

@JsonSubTypes(
        JsonSubTypes.Type(DatabaseSaveResult.Success::class , name = "success"),
        JsonSubTypes.Type(DatabaseSaveResult.Failed::class , name = "failed"),
)
@JsonTypeInfo(use= JsonTypeInfo.Id.NAME)
sealed class DatabaseSaveResult{
    data class Failed(val entityId:UUID?, val error:Throwable): DatabaseSaveResult()
    data class Success(val entityId: UUID): DatabaseSaveResult()
}
