package uk.co.galrovan.c3po.library.data.iface;

/**
 * IEntity
 *
 * Provides all entities with common functionality.
 */
public interface IEntity {

    /**
     * Represents the entity as a json string.
     *
     * @return String    json string
     */
    public String toJsonString();

}
