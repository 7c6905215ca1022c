// Stand-in for Forestry's ILifeStage: a stage such as drone or sapling, by its serialized name.
package forestry.api.core.genetics;

public interface ILifeStage {
    String getSerializedName();
}
