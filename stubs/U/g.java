// Stand-in for the media player library, which no registry here serves: the data source factory.

package U;

public interface g {
    h_2 m();
}
