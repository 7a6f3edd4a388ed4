package vet.inpulse.incardio.core.entity.users;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import vet.inpulse.incardio.core.utils.ArrayOperator;

public class Photo {

    private byte[] avatarData;
    private UUID id;
    private byte[] photoData;

    /**
     * Returns the avatar data.
     * @return Avatar data.
     */
    public byte[] getAvatarData() {
        // Returns the stored array itself, so writes to it change this photo.
        return avatarData;
    }

    /**
     * Returns the avatar input data.
     * @return Avatar input data.
     */
    public InputStream getAvatarDataAsStream() {
        // Each call wraps the stored array in a new stream, so callers never share a read
        // position. Returns null when no avatar is set.
        return avatarData == null ? null : new ByteArrayInputStream(avatarData);
    }

    /**
     * Returns the photo id.
     * @return Photo id.
     */
    public UUID getId(){
        return id;
    }

    /**
     * Returns the photo data.
     * @return Photo data.
     */
    public byte[] getPhotoData() {
        return photoData;
    }

    /**
     * Returns the photo input data.
     * @return Photo input data.
     */
    public InputStream getPhotoDataAsStream() {
        return photoData == null ? null : new ByteArrayInputStream(photoData);
    }

    /**
     * Sets a new avatar data.
     * @param avatarData New avatar data.
     */
    public void setAvatarData(byte[] avatarData) {
        this.avatarData = avatarData;
    }

    /**
     * Sets a new photo id.
     * @param id New photo id.
     */
    public void setId(UUID id){
        this.id = id;
    }

    /**
     * Sets a new photo data.
     * @param photoData New photo data.
     */
    public void setPhotoData(byte[] photoData) {
        this.photoData = photoData;
    }

    /**
     * Sets a new avatar data.
     * @param avatarData New avatar input data.
     */
    public void setAvatarData(InputStream avatarData) {
        // A null stream leaves the current avatar unchanged, unlike the byte[] setter, which
        // stores null. A read failure keeps the earlier value and is rethrown unchecked.
        if(avatarData != null) {
            try {
                this.avatarData = ArrayOperator.inputStreamToByteArray(avatarData);
            } catch (IOException e) {
                throw new IllegalStateException("Could not read avatar data", e);
            }
        }
    }

    /**
     * Sets a new photo data.
     * @param photoData New photo input data.
     */
    public void setPhotoData(InputStream photoData) {
        // Same rules as the avatar stream setter: null keeps the old bytes, and an IOException
        // keeps them and is rethrown unchecked.
        if(photoData != null) {
            try {
                this.photoData = ArrayOperator.inputStreamToByteArray(photoData);
            } catch (IOException e) {
                throw new IllegalStateException("Could not read photo data", e);
            }
        }
    }

}
