// Stand-in for the media player library: the data source factory.

package U;

public interface g {
    h_2 m();
}
