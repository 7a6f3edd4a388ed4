package androidx.databinding;

/**
 * The application's merged binding mapper, in the shape the data binding compiler generates: it
 * joins the mappers of the modules whose layouts are bound.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new vet.inpulse.incardio.DataBinderMapperImpl());
  }
}
