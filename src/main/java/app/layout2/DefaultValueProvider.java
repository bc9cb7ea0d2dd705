/*
 * Wraps a BoolDataProvider so that get returns the wrapped provider's value for the given key, or
 * the fixed default whenever that value is null.
 */
package app.layout2;

import app.graph.BoolDataProvider;
import app.util.Mapper;

final class DefaultValueProvider extends Mapper{
        private final BoolDataProvider source;
        private final Object defaultValue;

        public DefaultValueProvider(BoolDataProvider source, Object defaultValue){
          this.source = source;
          this.defaultValue = defaultValue;
        }

        public Object get(Object dataHolder){
          Object result = source.get(dataHolder);
          return result == null?defaultValue:result;
        }
      }
