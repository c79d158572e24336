package de.torrino.dxf.file;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.Transform2;
import unnamed.ObjectVisitor;

/**
 * A list of entities.
 */
public class EntityContainer
      extends EntityBase
      implements ObjectVisitor, EntityContainer2
{
   /**
    * Per-type entity statistics for this container, registered as a property.
    */
   private EntityStatistics index;

   EntityContainer(final DxfFile doc)
   {
      super(doc);
      index = new EntityStatistics();
      addProperties(index);
   }

   EntityContainer(final DxfFile doc, final int group)
   {
      super(doc, group);
      index = new EntityStatistics();
      addProperties(index);
   }

   EntityContainer(final EntityContainer entityList, final CopyContext context)
   {
      super(entityList, context);
      // A copy starts with the statistics of the source container.
      index = new EntityStatistics(entityList.index);
      addProperties(index);
   }

   @Override
   public final void accept(final Visitor visitor, final Object data)
   {
      visitor.visit(this, data);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public final boolean accepts(final DxfEntity o)
   {
      // Hidden entities are rejected and never added.
      return addUnlessHidden(o);
   }

   /**
    * Adds the given entity to the list unless it is hidden.
    *
    * @param entity the entity to add
    *
    * @return true if the entity is added.
    */
   protected boolean addUnlessHidden(final DxfEntity entity)
   {
      if (entity.isHidden())
      {
         return false;
      }
      addChild((DxfObjectBase) entity);
      return true;
   }

   /**
    * Returns the number of entities in this container.
    *
    * @return the number of entities
    */
   @Override
   public final int size()
   {
      return entities.size();
   }

   /**
    * Returns the requested entity from this index.
    *
    * @param offset the offset
    *
    * @return the entity at the given position
    */
   @Override
   public final DxfEntity get(final int offset)
   {
      return (DxfEntity) entities.get(offset);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public final void process(final CountingGroupWriter out)
   {
      final Iterator iterator = entities.iterator();
      while (iterator.hasNext())
      {
         final DxfEntity entity = (DxfEntity) iterator.next();
         entity.process(out);
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public final void processWith(final CurveSink renderer, final Transform2 myTransform)
   {
      final Iterator iterator = entities.iterator();
      while (iterator.hasNext())
      {
         final DxfEntity entity = (DxfEntity) iterator.next();
         entity.processWith(renderer, myTransform);
      }
   }

   /**
    * Returns an unmodifiable view of the entities.
    *
    * @return a Collection of DxfEntity objects
    */
   @Override
   public final Collection getEntities()
   {
      return Collections.unmodifiableCollection(entities);
   }

   @Override
   public final Collection getIndexedEntities(boolean includeSubEntities)
   {
      return EntityStatistics.sortedCounts(index, false);
   }

   @Override
   public final Collection queryEntities(DxfFile doc, boolean includeSubEntities)
   {
      EntityStatistics stats = new EntityStatistics();
      // The top level starts with weight 1.
      collect(stats, doc, 1);
      return EntityStatistics.sortedCounts(stats, false);
   }

   /**
    * Nested counts are weighted by the product of entity counts along the path. For example, a sub
    * view reached through an entity with count 3 inside one with count 2 is collected with factor
    * 6.
    */
   @Override
   public final void collect(EntityStatistics stats, DxfFile doc, int factor)
   {
      index.merge(stats, factor);
      // Sub views are only visited when a document is given, so a null doc collects this
      // container's own statistics alone.
      if (doc != null)
      {
         Iterator iter = entities.iterator();
         while (iter.hasNext())
         {
            DxfEntity entity = (DxfEntity) iter.next();
            EntityContainer2 list = entity.getSubEntityView();
            if (list != null)
            {
               list.collect(stats, doc, factor * entity.getEntityCount());
            }
         }
      }
   }

   /**
    * Adds a new DxfEntity as child.
    * Required by the {@code ObjectVisitor} interface.
    *
    * @param entity must be a DxfEntity
    */
   @Override
   public final void addEntity(final DxfObjectBase entity)
   {
      // The result of accepts is dropped, so a hidden entity is skipped silently.
      accepts((DxfEntity) entity);
   }
}
