/*
 * Declares a fixed UUID constant, read from Java as AuthSessionKt.getLOCAL_ORG_ID().
 */
@file:JvmName("AuthSessionKt")

package vet.inpulse.incardio.core.entity.incloud

import java.util.UUID

val LOCAL_ORG_ID: UUID = UUID.fromString("7430ee3e-ea38-4ba2-9d06-cf7b5772846c")
