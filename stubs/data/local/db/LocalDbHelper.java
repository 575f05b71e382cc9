// Stand-in for the local-database helper that SuperPlanAdapter creates (its library is not in the
// first commit and Maven Central serves no such package). The adapter only creates it and calls no
// member, so it holds nothing; the plan states themselves live in the app's Room database.
package data.local.db;

public class LocalDbHelper {
}
