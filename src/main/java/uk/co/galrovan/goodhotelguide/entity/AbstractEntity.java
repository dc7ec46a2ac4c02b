/*
 * Base type that only requires subclasses to supply an integer id.
 */
package uk.co.galrovan.goodhotelguide.entity;

public abstract class AbstractEntity {
	public abstract int getId();
}
