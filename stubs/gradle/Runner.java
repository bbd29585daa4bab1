/*
 * Stand-in for Gradle (not served): makes the project in the given folder with Gradle's own
 * ProjectBuilder, applies its build.gradle and runs the actions of each named task, printing a
 * failure's message as Gradle does and exiting non-zero.
 */
import java.io.File;
import java.util.Map;
import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.testfixtures.ProjectBuilder;

public class Runner {
    public static void main(String[] args) {
        Project project = ProjectBuilder.builder().withProjectDir(new File(args[0])).build();
        project.apply(Map.of("from", "build.gradle"));
        for (int i = 1; i < args.length; i++) {
            Task task = project.getTasks().getByName(args[i]);
            System.out.println("> Task :" + task.getName());
            try {
                task.getActions().forEach(action -> action.execute(task));
            } catch (RuntimeException e) {
                System.err.println("* What went wrong:\nExecution failed for task ':" + task.getName() + "'.\n> " + e.getMessage());
                System.exit(1);
            }
        }
        // Gradle's services keep threads alive that only a daemon would reuse.
        System.exit(0);
    }
}
