/*
 * Reads products once from the Firebase Realtime Database under the Products node and hands them
 * to the caller through a callback. It can return all visible products, the visible products of
 * one company, or a single product by key. Each method builds a reference or query, attaches a
 * single-value listener and maps the snapshot with FirebaseMapper. Results arrive asynchronously:
 * a cancelled read yields an Exception carrying the database message, a missing node or an empty
 * query yields (null, null), and otherwise the callback gets a null error and the mapped data.
 */
package com.app.remaxp2s.firebase

import com.app.remaxp2s.business.ProductDataAccess
import com.app.remaxp2s.business.models.Product
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

class FirebaseProductAccess: ProductDataAccess{

    override fun getAllProducts(callback: (ex: Exception?, products: List<Product>?) -> Unit) {
        // The child key is taken from the property name, so renaming Product.visible changes the
        // field that is queried; equalTo(true) matches only nodes whose visible value is the
        // boolean true.
        val dbRef = FirebaseDatabase.getInstance().reference.child(PRODUCTS).orderByChild(
            Product::visible.name).equalTo(true)
        dbRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onCancelled(dbError: DatabaseError) {
                callback(Exception(dbError.message), null)
            }

            override fun onDataChange(snapshot: DataSnapshot) {
                if(snapshot.exists()){
                    callback(null, FirebaseMapper.mapToProductArray(snapshot))
                } else {
                    callback(null, null)
                }
            }
        })
    }

    override fun getProductsForCompany(companyId: String, callback: (ex: Exception?, products: List<Product>?) -> Unit) {
        val dbRef = FirebaseDatabase.getInstance().reference.child(PRODUCTS).orderByChild(
                Product::companyId.name).equalTo(companyId)
        dbRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onCancelled(dbError: DatabaseError) {
                callback(Exception(dbError.message), null)
            }

            override fun onDataChange(snapshot: DataSnapshot) {
                if(snapshot.exists()) {
                    // A query can order by one child only, so visibility is filtered in memory
                    // after matching companyId; a company whose products are all hidden therefore
                    // gets an empty list rather than null.
                    callback(null, FirebaseMapper.mapToProductArray(snapshot).filter { it.visible })
                } else {
                    callback(null, null)
                }
            }
        })
    }

    override fun getProductById(productId: String, callback: (ex: Exception?, product: Product?) -> Unit) {
        // Direct lookup of Products/<productId> with no query, so mapToProduct receives the
        // product node itself rather than a parent holding several products.
        val dbRef = FirebaseDatabase.getInstance().reference.child(PRODUCTS).child(productId)
        dbRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onCancelled(dbError: DatabaseError) {
                callback(Exception(dbError.message), null)
            }

            override fun onDataChange(snapshot: DataSnapshot) {
                if(snapshot.exists()) {
                    callback(null, FirebaseMapper.mapToProduct(snapshot))
                } else {
                    callback(null, null)
                }
            }
        })
    }

    companion object {
        const val PRODUCTS = "Products"
    }
}
