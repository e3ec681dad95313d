/*
 * Compresses a bitmap to a JPEG at quality 100 and uploads the bytes to Firebase Storage under
 * user_images. It reports through one callback either the upload's exception or the uploaded
 * file's download URL.
 */
package com.app.play2sell.firebase

import android.graphics.Bitmap
import com.google.firebase.storage.FirebaseStorage
import java.io.ByteArrayOutputStream
import java.util.UUID

class FirebaseStorageManager {

    fun uploadUserImage(bitmap: Bitmap, callback: (Exception?, String?) -> Unit) {
        // A random UUID as the file name keeps each upload from overwriting an earlier image.
        val imageId = UUID.randomUUID().toString()
        val storage = FirebaseStorage.getInstance()
        val ref = storage.reference.child("user_images/$imageId")
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        val data = baos.toByteArray()
        val uploadTask = ref.putBytes(data)
        uploadTask.addOnFailureListener {
            // Handle unsuccessful uploads
            callback(it, null)
        }.addOnSuccessListener { taskSnapshot ->
            callback(null, taskSnapshot.downloadUrl.toString())
        }
    }
}
