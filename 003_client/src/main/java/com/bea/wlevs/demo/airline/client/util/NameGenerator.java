/*
 * Produces random person names by drawing a first name and a last name from two fixed in-memory
 * lists. Callers get the one shared instance through getInstance, then call getFirstName and
 * getLastName separately and join the results themselves. Each call picks one entry with equal
 * odds using the instance's Random. The lists and their lengths are static and set once at class
 * load, so the only changing state is the singleton reference and the Random's internal sequence.
 * The main method prints the list sizes and ten sample full names.
 */
package com.bea.wlevs.demo.airline.client.util;

import java.util.Date;
import java.util.Random;

/**
 * Singleton holder of the name pools; the private constructor means getInstance is the only way to
 * obtain an object.
 */
public class NameGenerator
{
    /**
     * Starts null and is filled on the first getInstance call; from then on every caller gets this
     * same object.
     */
    private static NameGenerator nameGen        = null;
    /**
     * Pool for getFirstName; each entry is equally likely to be returned.
     */
    private static String[]      firstName      =
                                                    { "Ajit", "Alfred", "Alicia",
            "Alice", "Amal", "Amy", "Andy", "Andrew", "Ashish", "Austin",
            "Ashok", "Alfonse", "Alfonso", "Ajay", "Allan", "Alan", "Al",
            "Anthony", "Alejandro", "Bahadir", "Bill", "Billy", "Bob", "Bobby",
            "Boregard", "Bo", "Bridget", "Brigitte", "Betty", "Bea",
            "Beatrice", "Becky", "Carole", "Charlie", "Charlise", "Clark",
            "Chuck", "Charles", "Calvin", "Chris", "Christian", "Christopher",
            "Curt", "Curtis", "Cathy", "Catherine", "Chester", "Clif",
            "Clifford", "Casper", "Cap", "Dave", "David", "Don", "Donald",
            "Dana", "Dianne", "Dee", "Delores", "Dick", "Dennis", "Danny",
            "Dan", "Daniel", "Ed", "Edward", "Eduardo", "Eddy", "Edith",
            "Edwina", "Emo", "Eliza", "Elizabeth", "Elmer", "Evan", "Eric",
            "Jeff", "Jeffrey", "James", "Jim", "Jimmy", "John", "Jon", "Johnny",
            "Jan", "Janice", "Jonathan", "Jordan", "Jorge", "Jeremy", "Jed",
            "Joel", "Joe", "Joseph", "Gabby", "Gabriel", "Gabriella", "Geoff",
            "Geoffery", "Gordon", "Gus", "Gustav", "Gustavo", "Gwendolyn",
            "George", "Harold", "Harry", "Hans", "Howard", "Ian", "Ivan", "Kit",
            "Kitty", "Kelvin", "Kevin", "Kim", "Kimberly", "Kurt", "Kurtis",
            "Kate", "Katie", "Katherine", "Linda", "Lynn", "Lucy", "Lucile",
            "Lana", "Liz", "Les", "Lester", "Lars", "Laura", "Lee", "Larry",
            "Lorne", "Mary", "Marilyn", "Michael", "Michelle", "Mike",
            "Mohammed", "Mufasa", "Milton", "Matt", "Matthew", "Mari", "Marie",
            "Maddie", "Matty", "Madeline", "Nicelle", "Nicole", "Noel", "Nancy",
            "Nathan", "Onno", "Otto", "Orson", "Oswald", "Owen", "Pat",
            "Patricia", "Patrick", "Penny", "Penelope", "Percy", "Percival",
            "Peter", "Phil", "Phillip", "Paul", "Pablo", "Pranav", "Pradeep",
            "Randy", "Randall", "Raquel", "Rudy", "Rudolf", "Robert", "Roberta",
            "Richard", "Ricky", "Ron", "Ronny", "Ronald", "Ronaldo", "Rick",
            "Ric", "Ruth", "Rebecca", "Roger", "Ricardo", "Ray", "Sam",
            "Sammy", "Samuel", "Samantha", "Sara", "Simon", "Sean", "Stan",
            "Sandeep", "Sanjay", "Salvador", "Steve", "Stephen", "Stephan",
            "Scott", "Sven", "Simone", "Saify", "Tom", "Thomas", "Tommy",
            "Tomas", "Thurston", "Tim", "Timmothy", "Tilak", "Tammy", "Tabitha",
            "Todd", "Troy", "Tony", "Ted", "Vicky", "Vicki", "Veronica",
            "Valerie", "Val", "Wilma", "Willy", "William", "Willamina", "Wendy",
            "Winston", "Wyatt", "Yakov" };

    /**
     * Pool for getLastName, indexed the same way as the first-name pool.
     */
    private static String[]      lastName       =
                                                    { "Almos", "Andrews", "Austin",
            "Appleby", "Anderson", "Ader", "Alder", "Alderman", "Atkins",
            "Aniston", "Agin", "Barrows", "Basset", "Bittenham", "Buxton", "Bell",
            "Bergal", "Bullock", "Bowie", "Boyington", "Burton", "Bolay",
            "Baxter", "Burns", "Burnthorne", "Burner", "Black", "Brown", "Berg",
            "Bowman", "Boyer", "Charmichael", "Carvey", "Coldman", "Cole",
            "Coward", "Carson", "Carlson", "Carlsberg", "Cox", "Coxswain",
            "Chikarmane", "Cleary", "Coughlin", "Carpenter", "Cunningham",
            "Carroll", "Cormier", "Claven", "Caspar", "Capps", "Christopherson",
            "Caliviere", "Calviere", "Connors", "Cagney", "Davies", "Davis",
            "Daniels", "Davidson", "Dudney", "Dunston", "Durer", "Dali", "Day",
            "Dei", "Downing", "Doyle", "Dorn", "DiVito", "Dawson", "Edwards",
            "Escobar", "Earp", "England", "Evans", "Ericcson", "Freidman",
            "Freedman", "Freeberg", "Freiberg", "Freemantle", "Fremantle",
            "Fitch", "Foster", "Faust", "Ficus", "Fiscus", "Flowers", "Foreman",
            "Gabriel", "Geelan", "Gold", "Goldman", "Gould", "Graham",
            "Grantham", "Goodson", "Goodman", "Ghandi", "Gabor", "Gruenig",
            "Guest", "Guess", "Griffith", "Griffud", "Garrison", "Guyan",
            "Green", "Greene", "Greefe", "Hess", "Henderson", "Howe", "Howel",
            "Holt", "Holzner", "Hightower", "Hart", "Hartman", "Harrison",
            "Holmes", "Himes", "Hubbard", "Ivanhoe", "Ivannovich", "Ivanowski",
            "Jones", "James", "Jameson", "Johnston", "Johnson", "Johnstone",
            "Jackson", "Kay", "Kidman", "Kinkade", "Knowels", "Keonig",
            "Koening", "Krishna", "Karuv", "Kluyt", "Kieffer", "Kirby", "Kennedy",
            "Kent", "Kipp", "Krupp", "Kinseth", "Keene", "Keenan", "Kelly",
            "Kelley", "Lima", "Leung", "Long", "Li", "Lee", "Lynn", "Lindstrom",
            "Lucien", "Lambrinth", "Lambirth", "Lobaugh", "Limbaugh",
            "Lainwalla", "Melton", "Milton", "Monroe", "Mitra", "Marshal",
            "Marshall", "Meyers", "Myers", "Mendoza", "Mueller", "Mason",
            "Mormon", "Mutt", "Moody", "Michaels", "Madison", "Makepeace",
            "Masters", "Masterson", "Martin", "Nakamura", "Nickle", "Nichols",
            "Nickles", "O'Reilly", "Oswald", "Orson", "Picaso", "Parekh",
            "Phillips", "Perlman", "Perl", "Peabody", "Potter", "Pratley",
            "Parson", "Parsons", "Parkinson", "Parks", "Palmer", "Pavelka",
            "Reed", "Reading", "Reed", "Rood", "Rhody", "Roberts", "Robertson",
            "Ruhnke", "Roberge", "Roach", "Roche", "Sagar", "Silverman",
            "Silvers", "Simeonov", "Snell", "Schorow", "Schmidt", "Smith",
            "Stone", "Scott", "Stockard", "Stockton", "Strohman", "Schwebke",
            "Swisher", "Steele", "Schwartzkoff", "Schwartz", "Skinner",
            "Stevens", "Stephens", "Tidwell", "Thomas", "Tailor", "Taylor",
            "Tuttle", "Thompson", "Thomson", "Trotter", "Tyler",
            "van der Vlist", "Vanderbilt", "Vain", "Valentine", "Valentino",
            "Vohra", "Vanderhorn", "Westerman", "Winchester", "Wilcox",
            "Willenborg", "Winn", "Williams", "Welsch", "Welch", "Weinberger",
            "Weinberg", "Wells", "Wood", "Woods", "Woorward", "White", "Yuan",
            "Yeh", "Zimmerman", "Zuckerman", "Zentner", "Zabel" };
    /**
     * Static fields initialize top to bottom, so these lengths are read only after both arrays
     * above exist; they are the exclusive upper bounds passed to nextInt.
     */
    private static int           firstNameCount = firstName.length;
    private static int           lastNameCount  = lastName.length;
    /**
     * Seeded with the current time in milliseconds at construction, so separate program runs
     * normally produce different name sequences. Because there is a single instance, both getters
     * draw from this one sequence.
     */
    private Random               rand           =
                                                    new Random( new Date().getTime() );

    /**
     * Demo entry point that shows the pool sizes and sample output; it uses the same public calls
     * any other client would.
     */
    public static void main( String[] args )
    {
        NameGenerator gen = NameGenerator.getInstance();
        System.out.println( "There are " + firstNameCount
                + " first names and " + lastNameCount
                + " last names in the generator." );

        String name;
        // Produces ten names numbered 0 through 9.
        for ( int x = 0; x < 10; x++ )
        {
            // First and last names come from two separate draws, so any first name can pair with
            // any last name.
            name = gen.getFirstName() + " " + gen.getLastName();
            System.out.println( x + " " + name );
        }
        System.out.println( "Done" );
    }

    /**
     * Empty and private so outside code cannot bypass getInstance; the Random field is still set
     * by its initializer.
     */
    private NameGenerator()
    {
    }

    /**
     * Creates the instance lazily on first use and returns the cached one afterwards.
     */
    public static NameGenerator getInstance()
    {
        // Only the first call sees null; for example, two calls in a row return the identical
        // object and share its Random.
        if ( nameGen == null )
        {
            nameGen = new NameGenerator();
        }
        return nameGen;
    }

    /**
     * Synchronized on the instance, so this method and getLastName take the same lock and their
     * draws from the shared Random happen one at a time.
     */
    synchronized public String getFirstName()
    {
        // nextInt(n) returns a value from 0 to n-1 inclusive, so the index is always in bounds;
        // with a count of 5 it yields 0 to 4. The pool must not be empty, because nextInt rejects
        // a bound of zero.
        int firstNameIndex = rand.nextInt( firstNameCount );
        return firstName[firstNameIndex];
    }

    /**
     * Works like getFirstName on the last-name pool and under the same lock.
     */
    synchronized public String getLastName()
    {
        // Bounded by the last-name count in the same way, so each last name has equal odds on
        // every call.
        int index = rand.nextInt( lastNameCount );
        return lastName[index];
    }

}
